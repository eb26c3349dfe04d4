package com.zallera.athree.ad;

public class AdConfig {

    /** 2 leaves directDownloadNetworkType out of the ad SDK's configuration. */
    public static int vacation = 0;

    public static String getAdAppId() {
        return "5000000";
    }
}
