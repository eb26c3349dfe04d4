// Stand-in for the MagicShow constants (the GL filter renderer is not rebuilt here).
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public final class Constants {

    public static final MagicFilterType[] FILTER_TYPES = MagicFilterType.values();

    private Constants() {
    }
}
