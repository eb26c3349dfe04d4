// Small working replacement for the MagicShow text sticker, which no registry serves: a line of
// text drawn in the centre of its view.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextSticker {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSticker(String text) {
        this.text = text;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    void draw(Canvas canvas, int width, int height) {
        paint.setTextSize(width / 10f);
        canvas.drawText(text, width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
