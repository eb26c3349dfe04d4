// Stand-in for the ad SDK's ad loader (the SDK is not rebuilt here): it fills no ad, so every load
// reports an error at once.
package com.bytedance.sdk.openadsdk;

public final class TTAdNative {

    public static final int NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
    }

    public void loadBannerExpressAd(NativeExpressAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }

    public void loadFullScreenVideoAd(FullScreenVideoAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }
}
