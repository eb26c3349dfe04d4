// Small working replacement for the MagicShow sticker helper, which no registry serves.
package com.zero.magicshow.stickers;

public final class StickerUtils {

    private StickerUtils() {
    }

    /** Adds a centred text sticker in the colour given. */
    public static void addTextSticker(StickerView stickerView, String text, int color) {
        TextSticker sticker = new TextSticker(text);
        sticker.setTextColor(color);
        stickerView.addSticker(sticker);
    }
}
