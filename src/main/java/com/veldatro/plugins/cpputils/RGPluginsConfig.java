/*
 * Lazily reads the plugin configuration from the asset "rgplugins_data/rg_game_config_info.json"
 * and caches it in a static instance. Gson fills the private fields by matching JSON keys to the
 * field names, so a key such as "gameIdAndroid" must be spelled exactly. Missing keys leave the
 * matching getter returning null.
 */
package com.veldatro.plugins.cpputils;

import android.content.Context;

import com.google.gson.Gson;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

class RGPluginsConfig {

    private static RGPluginsConfig instance;

    public String getAndroidProjectId() {
        return androidProjectId;
    }

    public String getGameIdAndroid() {
        return gameIdAndroid;
    }

    public String getGameVariableApiUrl() {
        return gameVariableApiUrl;
    }

    public String getPushNotificationUrl() {
        return pushNotificationUrl;
    }

    public String getRgaCheckUrl() {
        return rgaCheckUrl;
    }

    public static RGPluginsConfig GetInstance(Context context)
    {
        // When the asset can't be read, the instance stays null and null is returned; the next
        // call tries the file again.
        if(instance == null){
            String jsonData = Util.readFileFromAsset(context, "rgplugins_data/rg_game_config_info.json");
            if(jsonData != null){
                instance =  parseJsonData(jsonData);
            }
            else{
                RGPluginsLog.d("Json Config Data is Null");
            }
        }

        return instance;
    }

    private String androidProjectId;

    private String gameIdAndroid;

    private String gameVariableApiUrl;

    private String pushNotificationUrl;

    private String rgaCheckUrl;

    /**
     * A fixed endpoint, not read from the config file.
     */
    public static String getDefaultUrlToSendRGA() {
        return "https://analytics.example/DataTracking/data_android1.0.php";
    }

    private static RGPluginsConfig parseJsonData(String jsonData)
    {
        Gson gson = new Gson();

        // Malformed JSON makes fromJson throw, and nothing here catches it, so the exception
        // reaches the caller of GetInstance.
        RGPluginsConfig pluginsConfig  = gson.fromJson(jsonData, RGPluginsConfig.class);

        return pluginsConfig;
    }
}
