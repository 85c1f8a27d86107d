/*
 * Builds the internet-check settings from a JSON string with Gson, falling back to an all-default
 * instance when the text is missing or unparsable. The result is always normalised with
 * checkConfigData, so every URL is valid and every timing sits in a fixed range. The raw JSON is
 * saved in shared preferences under one key and re-read by getLastSavedConfigData, so each read
 * yields a fresh, re-normalised object. Callers then take the ordered URL list from getUrlArray
 * and use isHttpCodeInvalid to decide which HTTP responses count as unreachable.
 */
package com.veldatro.plugins.internetcheck;

import android.content.Context;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.util.Arrays;
import java.util.List;

class RGInternetCheckConfig {

    private String googleFirstUrlToPing;
    private String googleSecondUrlToPing;
    private String inHouseFirstUrlToPing;
    private String inHouseSecondUrlToPing;
    private int updateIntervalInSec;
    private int updateIntervalInSecIfNotReachable;
    private int timeOutInSec;
    private int goodTimeInSec;
    private int averageTimeInSec;
    private int internetNotReachableCount;
    private boolean shouldAvoidGoogleCheck;
    /**
     * Public, and set from JSON or by checkConfigData; an empty list from JSON is kept, in which
     * case no status code is treated as invalid.
     */
    public List<Integer> invalidStatusCodeList;

    public boolean isRequestForRetry;

    public String gameObjectName;
    public String functionName;

    private RGInternetCheckConfig(Context context) {
        checkConfigData(context);
    }

    /**
     * configData may be null or empty; the returned config is never null.
     */
    public static RGInternetCheckConfig getConfigData(Context context, String configData) {
        RGInternetCheckConfig config = null;

        if (null != configData && !configData.isEmpty()) {
            config = fromJson(configData);
        }

        // Both an empty input and a parse failure land here; Gson also yields null for the JSON
        // literal null.
        if (null == config) {
            RGPluginsLog.d("RGInternetConnectionUtil()->> Error in parsing json, returning default config data");
            config = new RGInternetCheckConfig(context);
        }

        // Gson fills fields without running the Context constructor, so the parsed path gets its
        // defaults here. On the fallback path this is a second pass, which changes nothing because
        // every clamp gives the same result when applied again.
        config.checkConfigData(context);
        return config;
    }

    /* Null when configData is not valid JSON */
    private static RGInternetCheckConfig fromJson(String configData) {
        try {
            return new Gson().fromJson(configData, RGInternetCheckConfig.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static RGInternetCheckConfig getLastSavedConfigData(Context context) {
        return RGInternetCheckConfig.getConfigData(context, Util.getStringFromPref(context, "rg_internet_util_config_data"));
    }

    public static void setConfigData(Context context, String configData, String gameObjectName, String functionName) {
        RGInternetCheckConfig config = RGInternetCheckConfig.getConfigData(context, configData);
        /*Set Game Object */
        config.gameObjectName = gameObjectName;

        /*Set Function Name*/
        config.functionName = functionName;
        // Stores the caller's raw JSON rather than the normalised object, and only if it parses,
        // so invalid text leaves the previously saved value in place.
        RGInternetCheckConfig.updateConfigDataInPref(context, configData);
    }

    public static void updateConfigDataInPref(Context context, String configData) {
        if (null != configData && !configData.isEmpty() && null != fromJson(configData)) {
            Util.putStringInSharedPref(context, "rg_internet_util_config_data", configData);
        } else {
            RGPluginsLog.d("RGInternetConnectionUtil()->>updateConfigDataInPref, Error in saving data");
        }
    }

    void checkConfigData(Context context) {
        // Each URL falls back to a fixed default when it is absent or not accepted by
        // URLUtil.isValidUrl.
        if (null == googleFirstUrlToPing || !URLUtil.isValidUrl(googleFirstUrlToPing)) {
            googleFirstUrlToPing = "https://clients1.google.com/generate_204";
        }

        if (null == googleSecondUrlToPing || !URLUtil.isValidUrl(googleSecondUrlToPing)) {
            googleSecondUrlToPing = "https://connectivitycheck.gstatic.com/generate_204";
        }

        if (null == inHouseFirstUrlToPing || !URLUtil.isValidUrl(inHouseFirstUrlToPing)) {
            inHouseFirstUrlToPing = "https://clients1.internet-check.example/date.txt";
        }

        if (null == inHouseSecondUrlToPing || !URLUtil.isValidUrl(inHouseSecondUrlToPing)) {
            inHouseSecondUrlToPing = "https://clients2.internet-check.example/date.txt";
        }

        /*Update interval is at least 5 sec*/
        if (updateIntervalInSec < 5) {
            // For example, 3 becomes 5, while 5 and above are kept.
            updateIntervalInSec = 5;
        }

        /*Update interval if not reachable must be 2 to 10 sec, otherwise 5 sec*/
        if (updateIntervalInSecIfNotReachable < 2 || updateIntervalInSecIfNotReachable > 10) {
            // Values outside 2 to 10 reset to 5, not to the nearest bound: 1 becomes 5 and 12 also
            // becomes 5.
            updateIntervalInSecIfNotReachable = 5;
        }

        /*Timeout is at least 15 sec*/
        if (timeOutInSec < 15) {
            timeOutInSec = 15;
        }

        /*Good time below 4 sec will be 3 sec*/
        if (goodTimeInSec < 4) {
            // Any value below 4 becomes 3, so 0 and 2 both end as 3 while 4 stays 4.
            goodTimeInSec = 3;
        }

        /*Average time is at least 7 sec*/
        if (averageTimeInSec < 7) {
            averageTimeInSec = 7;
        }

        if (internetNotReachableCount <= 0) {
            // Negative counts clamp to 0; zero is left as it is.
            internetNotReachableCount = 0;
        }

        if (invalidStatusCodeList == null) {
            // Arrays.asList gives a fixed-size list, so entries cannot be added or removed later.
            invalidStatusCodeList = Arrays.asList(400, 401, 404, 408, 410, 444, 451, 502, 504);
        }
    }

    public int getAverageTimeInSec() {
        return averageTimeInSec;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public int getGoodTimeInSec() {
        return goodTimeInSec;
    }

    public String getGoogleFirstUrlToPing() {
        return googleFirstUrlToPing;
    }

    public String getGoogleSecondUrlToPing() {
        return googleSecondUrlToPing;
    }

    public String getInhouseFirstUrlToPing() {
        return inHouseFirstUrlToPing;
    }

    public String getInhouseSecondUrlToPing() {
        return inHouseSecondUrlToPing;
    }

    public int getInternetNotReachableCount() {
        return internetNotReachableCount;
    }

    public int getTimeOutInSec() {
        return timeOutInSec;
    }

    public int getUpdateIntervalInSec() {
        return updateIntervalInSec;
    }

    public int getUpdateIntervalInSecIfNotReachable() {
        return updateIntervalInSecIfNotReachable;
    }

    public String[] getUrlArray() {
        String[] array;
        int index = 0;
        // Order matters because RGInternetCheckThread probes these URLs in turn and stops at the
        // first that answers, so the Google URLs, when included, are tried before the in-house
        // ones.
        if (isShouldAvoidGoogleCheck()) {
            array = new String[2];
        } else {
            array = new String[4];
            array[index++] = getGoogleFirstUrlToPing();
            array[index++] = getGoogleSecondUrlToPing();
        }
        array[index++] = getInhouseFirstUrlToPing();
        // index is 0 or 2 here, so the array is exactly full: 2 entries when the Google check is
        // skipped, 4 otherwise.
        array[index] = getInhouseSecondUrlToPing();
        return array;
    }

    public boolean isHttpCodeInvalid(int httpCode) {
        if (invalidStatusCodeList != null) {
            // Codes not in the list count as reachable; with the default list, 204 and 500 pass
            // while 404 fails.
            return invalidStatusCodeList.contains(httpCode);
        }

        return false;
    }

    public boolean isShouldAvoidGoogleCheck() {
        return shouldAvoidGoogleCheck;
    }

    @Override
    public String toString() {
        return "RGInternetCheckConfig{" +
                "googleFirstUrlToPing='" + googleFirstUrlToPing + '\'' +
                ", googleSecondUrlToPing='" + googleSecondUrlToPing + '\'' +
                ", inHouseFirstUrlToPing='" + inHouseFirstUrlToPing + '\'' +
                ", inHouseSecondUrlToPing='" + inHouseSecondUrlToPing + '\'' +
                ", updateIntervalInSec=" + updateIntervalInSec +
                ", updateIntervalInSecIfNotReachable=" + updateIntervalInSecIfNotReachable +
                ", timeOutInSec=" + timeOutInSec +
                ", goodTimeInSec=" + goodTimeInSec +
                ", averageTimeInSec=" + averageTimeInSec +
                ", internetNotReachableCount=" + internetNotReachableCount +
                ", shouldAvoidGoogleCheck=" + shouldAvoidGoogleCheck +
                ", invalidStatusCodeList=" + invalidStatusCodeList +
                ", isRequestForRetry=" + isRequestForRetry +
                ", gameObjectName='" + gameObjectName + '\'' +
                ", functionName='" + functionName + '\'' +
                '}';
    }
}
