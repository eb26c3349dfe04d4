// Stand-in for the MagicShow GL image view (the GL filter renderer is not rebuilt here): it shows
// its bitmap unfiltered and keeps the filter chosen.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends MagicBaseView {

    private Bitmap bitmap;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private MagicFilterType committedFilterType = MagicFilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** The picture shown. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setGLScaleType(ScaleType scaleType) {
        setScaleType(scaleType == ScaleType.FIT_XY ? ImageView.ScaleType.FIT_XY
                : scaleType == ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void refreshDisplay() {
        invalidate();
    }

    public void setFilter(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /** Keeps the filter shown. */
    public void commit() {
        committedFilterType = filterType;
    }

    /** Goes back to the filter last kept. */
    public void restore() {
        filterType = committedFilterType;
    }
}
