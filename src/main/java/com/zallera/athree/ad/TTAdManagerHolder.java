/*
 * Sets up the ad SDK once per process and keeps its personalised-ad setting in step with a stored
 * user switch. init passes through doInit, where the static sInit flag makes only the first call
 * start the SDK, with a config from buildConfig. Later calls just report success to the callback.
 * The switch is stored in the "ADNotice" preferences under "isOpen" and defaults to on.
 * updateNotice writes it and then pushes new config data to the running SDK.
 */
package com.zallera.athree.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zallera.athree.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {

  /**
   * Set as soon as TTAdSdk.init is called, before its callback reports. A second init call
   * therefore does not wait for the first one to finish.
   */
  private static boolean sInit;

  public static TTAdManager get() {
    return TTAdSdk.getAdManager();
  }

  /**
   * 初始化SDK
   */
  public static void init(TTAdSdk.InitCallback callback) {
    doInit(callback);
  }

  private static void doInit(TTAdSdk.InitCallback callback) {
    if (!sInit) {
      TTAdSdk.init(App.getContext(), buildConfig(), callback);
      sInit = true;
    }else {
      // A repeat call still completes its caller's flow, as long as a callback was given.
      if (callback != null){
        callback.success();
      }
    }
  }

  private static TTAdConfig buildConfig() {
    // When AdConfig.vacation is 2, the config omits directDownloadNetworkType. Every other value
    // gets the second builder, which calls it with no arguments.
    if (AdConfig.vacation == 2){
      return new TTAdConfig.Builder()
              .appId(AdConfig.getAdAppId())
              .data(getData(getNoticeState()))
              .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
              .debug(false) //是否在定向包中显示Toast提示
              .allowShowNotify(true) //是否允许sdk展示通知栏提示
              .supportMultiProcess(false)//是否支持多进程，true支持
              .build();
    }
   return new TTAdConfig.Builder()
            .appId(AdConfig.getAdAppId())
            .directDownloadNetworkType()
            .data(getData(getNoticeState()))
            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .debug(false) //是否在定向包中显示Toast提示
            .supportMultiProcess(false)//是否支持多进程，true支持
            .build();
  }


    /**
     * 更新个性化广告开关
     */
    public static void updateNotice(boolean isOpen){
        App.getContext().getSharedPreferences("ADNotice",Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen",isOpen)
                .apply();
        // The preference is written first, so a later getNoticeState and the next buildConfig
        // agree with the value just sent to the SDK.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(getData(isOpen)).build());
    }

    public static  boolean getNoticeState(){
        return App.getContext().getSharedPreferences("ADNotice",Context.MODE_PRIVATE).getBoolean("isOpen",true);
    }

    /**
     * Builds the SDK's data string as a one-element JSON array. For example, true gives
     * [{"name":"personal_ads_type","value":"1"}] and false gives value "0". If JSON building
     * throws, it returns an empty string.
     */
    private static String getData(boolean isOpen){
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", isOpen?"1":"0");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

}
