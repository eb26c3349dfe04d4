// Stand-in for the ad SDK's manager (the SDK is not rebuilt here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
