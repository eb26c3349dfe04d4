// Stand-in for the MagicShow filter helper (the GL filter renderer is not rebuilt here): one
// placeholder thumbnail for every filter, and a readable name.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public final class FilterTypeHelper {

    private static final String[] NAMES = {"原图", "怀旧", "黑白", "暖色", "冷色", "日出"};

    private FilterTypeHelper() {
    }

    public static int FilterType2Thumb(MagicFilterType filterType) {
        return android.R.drawable.ic_menu_gallery;
    }

    public static String FilterType2Name(MagicFilterType filterType) {
        return NAMES[filterType.ordinal()];
    }
}
