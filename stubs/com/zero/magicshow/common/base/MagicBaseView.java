// Stand-in for the MagicShow GL view base (the GL renderer is not rebuilt here): a plain ImageView.
package com.zero.magicshow.common.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class MagicBaseView extends AppCompatImageView {

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP, FIT_XY
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
