// Stand-in for the ad SDK's configuration (the SDK is not rebuilt here): the stand-in serves no
// ad, so the options are taken and not used.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    public static final class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder data(String data) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
