/*
 * Java entry points to the native "rgplugins" library for plugin setup, analytics events, game
 * variables and game-balancing data. initializeRGPlugins must run first: it loads the library,
 * without which every native method throws UnsatisfiedLinkError, and hands the context to Util.
 * Overloads that omit a game id or URL take them from RGPluginsConfig. That config returns null
 * when its asset file can't be read, and those overloads then throw a NullPointerException.
 */
package com.veldatro.plugins.cpputils;

import android.content.Context;

import com.veldatro.plugins.utilities.CryptographyUtils;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

public class RGPluginsAndroid 
{
    private static final String BALANCING_KEY = "<BALANCING_KEY_PLACEHOLDER>";
    private static final String BALANCING_IV = "<BALANCING_IV_PLACEHOLDER>";

	/**
	 * The native side picks the source. A non-empty path from getBalancingFilePath is read from
	 * storage and always decrypted, whatever isEncrypted says. Otherwise the file comes from the
	 * bundled assets and is decrypted only when isEncrypted is true. Both branches use the same
	 * key and IV.
	 */
	public static String getGameBalancingFileData(Context context, String relativeFilePathWithExtension, boolean isEncrypted)
	{
		String data = null;
        String balancingFilePath = getBalancingFilePath(relativeFilePathWithExtension);
		if(balancingFilePath != null && !balancingFilePath.isEmpty()){
            data = Util.readFile(balancingFilePath);
            data = CryptographyUtils.decryptDataPKCS5Padding(data, BALANCING_KEY, BALANCING_IV);
		} else {
            // Example: "levels/world1.json" becomes
            // "rgplugins_data/game_balancing/levels/world1.json".
            balancingFilePath = "rgplugins_data/game_balancing/"+relativeFilePathWithExtension;
            data = Util.readFileFromAsset(context, balancingFilePath);

            if(isEncrypted){
                data = CryptographyUtils.decryptDataPKCS5Padding(data, BALANCING_KEY, BALANCING_IV);
            }
        }
		return data;
	}

    public static String getGameVariableValue(String key){
        return getVariableValue(key);
    }

	public static void initializeGameBalancing(Context context)
	{
        String gameId = RGPluginsConfig.GetInstance(context).getGameIdAndroid();
        String url = RGPluginsConfig.GetInstance(context).getGameVariableApiUrl();
        initializeGameBalancing(context, gameId, url);
    }
    public static void initializeGameBalancing(Context context, String gameId)
    {
        String url = RGPluginsConfig.GetInstance(context).getGameVariableApiUrl();
        initializeGameBalancing(context, gameId, url);
    }

    public static void initializeGameBalancing(Context context, String gameId, String url)
    {
        String jsonData = Util.readFileFromAsset(context, "rgplugins_data/rg_game_balancing_config.txt");
        // A missing or empty default config file is not treated as an error; native initialization
        // still runs, with "" as the file info.
        if(jsonData == null || jsonData.isEmpty()){
            RGPluginsLog.importantLog("initializeGameBalancing->>Game Balancing default json data file not found");
            jsonData = "";
        }

        initializeGameBalancingPlugin(gameId, url, jsonData);
    }

    public static void initializeRGAalytics(Context context, String gameId, String rgaCheckUrl, String sendRGAUrl){
        initializeRGA(gameId, rgaCheckUrl, sendRGAUrl);
    }

    public static void initializeRGAalytics(Context context, String gameId, String rgaCheckUrl){
        // Only the check URL can be passed here; the send URL is always the fixed default from
        // RGPluginsConfig.
        initializeRGA(gameId, rgaCheckUrl, RGPluginsConfig.getDefaultUrlToSendRGA());
    }

    public static void initializeRGAalytics(Context context, String gameId){
        initializeRGA(gameId, RGPluginsConfig.GetInstance(context).getRgaCheckUrl(), RGPluginsConfig.getDefaultUrlToSendRGA());
    }

    public static void initializeRGAalytics(Context context){
        String gameId = RGPluginsConfig.GetInstance(context).getGameIdAndroid();
        String rgaCheckUrl = RGPluginsConfig.GetInstance(context).getRgaCheckUrl();
        String sendRGAUrl = RGPluginsConfig.getDefaultUrlToSendRGA();

        initializeRGA(gameId, rgaCheckUrl, sendRGAUrl);
    }

    public static void initializeRGPlugins(Context context)
    {
        // The library must be loaded before the native call below. A repeated load of the same
        // library from the same class loader does not reload it, so calling either overload again
        // does not reload native code.
        System.loadLibrary("rgplugins");

        Util.setContext(context);

        initializeRGPluginsManager(RGPluginsConfig.GetInstance(context).getGameIdAndroid());
    }
    public static void initializeRGPlugins(Context context, String gameId)
    {
        System.loadLibrary("rgplugins");

        Util.setContext(context);

        initializeRGPluginsManager(gameId);
    }
    public static void sendRGAEvent(String eventName, String eventData, String rgaInfoKeyIsForSomeOtherAnalytics, String alreadySend, String categoryKeyValue)
    {
        sendRGAEventNative(eventName, eventData);
    }

    private static native String sendRGAEventNative(String eventName, String jsonStringKeyValue);
    private static native void initializeRGPluginsManager(String gameId);
    private static native String getVariableValue(String key);
    private static native String getBalancingFilePath(String relativeFilePath);
    private static native void initializeRGA(String gameId, String rgaDataUrl, String sendRGAUrl);
    private static native void initializeGameBalancingPlugin(String gameId, String url, String balancingFileInfoJson);
}
