// Stand-in for the MagicShow filter types (the GL filter renderer is not rebuilt here).
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE, SEPIA, BLACKWHITE, WARM, COOL, SUNRISE
}
