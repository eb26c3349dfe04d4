// Small working replacement for the MagicShow sticker view, which no registry serves: it draws its
// text stickers over the picture; they are not moved by touch.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    private final List<TextSticker> stickers = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(TextSticker sticker) {
        stickers.add(sticker);
        invalidate();
    }

    /** The sticker added last, or null. */
    public TextSticker getCurrentSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    /** Redraws a sticker changed in place. */
    public void replace(TextSticker sticker) {
        invalidate();
    }

    /** Stickers here never move, so there is nothing to lock. */
    public void setLocked(boolean locked) {
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void removeAllStickers() {
        stickers.clear();
        invalidate();
    }

    /** The stickers drawn on a transparent bitmap of this view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas, getWidth(), getHeight());
        }
    }
}
