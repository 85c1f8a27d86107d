/*
 * Collects device, app and advertising identifiers. Many values come in a no-argument form that
 * uses Util.context and a form that takes an explicit Context. The Android ID, its MD5, the build
 * version, the manufacturer and the model are cached in static fields that start as the string
 * "null", which marks them as not yet loaded. A lookup is therefore retried on each call until it
 * stores a real value. The advertising ID and the app-set ID are fetched asynchronously: the first
 * getter call starts the fetch and returns null, and a later call returns the value once the
 * background work has stored it.
 */
package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceUtility {

    /**
     * These caches are marked unfilled by the string "null", not by Java null, and the getters
     * test for both.
     */
    private static String sAndroidIdMD5 = "null";
    private static String sBuildVersion = "null";
    private static String sMacId = "null";
    private static String sMacIdSha1= "null";
    private static String sOdin1 = "null";
    private static String sAndroidId = "null";

    private static String sDeviceManufacturer = "null";
    private static String sDeviceModel = "null";

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Returns true only when Play Services reports SUCCESS. For a user-resolvable error it shows
     * the resolution dialog and still returns false, so callers must check again later; that path
     * casts context to Activity. An unresolvable error is logged and also returns false.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog((Activity)context, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Util.showErrorLog("Play Services Not Present");
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * These fields are filled by the background lookups below and stay null (and the flag false)
     * until a lookup completes.
     */
    private static String advertiserId;
    private static String vendorId;
    private static boolean isLimitAdTrackingEnabled;
    /**
     * Queries the advertising ID on a new thread. Errors and exceptions are printed and leave the
     * fields unchanged, so a later getter call starts another lookup. Every call starts its own
     * thread, so repeated calls made before the first lookup finishes each run a separate lookup.
     */
    private static void determineAdvertiserId(final Context context) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (adInfo != null) {
                    advertiserId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                }
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }
    /**
     * Requests the App Set ID. Only the success listener stores it, so on failure vendorId stays
     * null and the next getVendorId call requests it again.
     */
    private static void determineVendorId(final Context context) {
        AppSetIdClient client = AppSet.getClient(context);
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo info) {
                vendorId = info.getId();
            }
        });
    }

    public static String getAPILevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAdvertiserId() {
        return getAdvertiserId(Util.context);
    }

    /**
     * The first call returns null because the lookup it starts finishes later, so callers must ask
     * again to get the ID.
     */
    public static String getAdvertiserId(Context context) {
        if(advertiserId == null)
            determineAdvertiserId(context);

        return advertiserId;
    }

    public static String getAndroidId() {
        return getAndroidId(Util.context);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID and, when that returns null, reads the Settings.System
     * table with the same key. On an exception the cache keeps whatever it already held.
     */
    public static String getAndroidId(Context context) {

        if (sAndroidId == null || sAndroidId.equals("null")) {

            try {
                sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if(sAndroidId == null)
                {
                    sAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Exception ex) {
                Log.e("Mac Address",ex.getMessage());
                Log.w("DeviceUtility", "Could not fetch android id");
            }
        }
        return sAndroidId;
    }

    public static String getVendorId() {
        return getVendorId(Util.context);
    }
    
    public static String getVendorId(Context context) {
        if(vendorId == null)
            determineVendorId(context);
        return vendorId;
    }

    public static String getAndroidIdMD5() {
        return getAndroidIdMD5(Util.context);
    }

    public static String getAndroidIdMD5(Context context) {

        // Hashes the Android ID once and caches the lowercase hex digest. If the ID is Java null,
        // getBytes throws, and the cache stays "null" so the next call retries.
        if (sAndroidIdMD5 == null || sAndroidIdMD5.equals("null")) {
            try {

                String myandroidId = getAndroidId(context);

                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(myandroidId.getBytes());
                byte[] hashKey = digest.digest();

                StringBuffer hexString = new StringBuffer();
                // Adding 0x100 forces three hex digits, and substring(1) then keeps a zero-padded
                // two-digit byte. For example, 0x0A gives 10+256=266, which is "10a" and becomes
                // "0a"; 0xFF gives 511, which is "1ff" and becomes "ff". The 16-byte MD5 digest
                // therefore yields 32 characters.
                for (int i = 0; i < hashKey.length; i++)
                    hexString.append(Integer.toString((hashKey[i] & 0xFF) + 0x100, 16).substring(1));

                sAndroidIdMD5 = hexString.toString();

            } catch (Exception ex) {
                Log.w("DeviceUtility", "Error while creating MD5 hash of android id");
            }
        }
        return sAndroidIdMD5;
    }
    

    public static String getAppDataDir() {
        return getAppDataDir(Util.context);
    }

    /**
     * Returns an empty string when the context has no ApplicationInfo.
     */
    public static String getAppDataDir(Context context) {
        if (context.getApplicationInfo() != null) {
            return context.getApplicationInfo().dataDir;
        }

        return "";
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(Util.context);
    }

    public static int getAppVersionCode(Context context) {
        // Integer.MIN_VALUE is the value returned when the package lookup fails.
        int result = Integer.MIN_VALUE;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Util.showErrorLog(nnfe.getMessage());
        }
        return result;
    }

    public static String getAppVersionName() {
        return getAppVersionName(Util.context);
    }

    public static String getAppVersionName(Context context) {
        // Starts as the text "null", so a failed lookup returns that string. A successful lookup
        // can still return Java null if the package declares no version name.
        String result = "null";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Util.showErrorLog(nnfe.getMessage());
        }
        return result;
    }

    public static String getApplicationName() {
        return getApplicationName(Util.context);
    }

    public static String getApplicationName(Context context) {
        String applicationName = "";

        try {
            // Resolves the label resource id. If the lookup throws, the method returns the empty
            // string.
            applicationName = context.getString(context.getApplicationInfo().labelRes);
        } catch (Exception ex) {
            Log.w("DeviceUtility", "Error while retrieving package Name");
        }

        return applicationName;
    }

    public static String getBuildVersion() {
        return getBuildVersion(Util.context);
    }

    public static String getBuildVersion(Context context) {

        // Uses the same lookup as getAppVersionName, but the result is kept after the first
        // non-"null" value.
        if (sBuildVersion == null || sBuildVersion.equals("null")) {
            try {
                sBuildVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ex) {
                Log.w("DeviceUtility", "Error while retrieving Build Version");
            }
        }

        return sBuildVersion;
    }

    public static String getBundleIdentifier() {
        return getBundleIdentifier(Util.context);
    }

    public static String getBundleIdentifier(Context context) {
        String packageName = "";

        try {
            // Returns the package name reported by PackageInfo, or an empty string if the lookup
            // throws.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception ex) {
            Log.w("DeviceUtility", "Error while retrieving package Name");
        }

        return packageName;
    }

    /**
     * Returns the full contents of /proc/cpuinfo with a newline after each line. Returns an empty
     * string when the file is absent. If a read fails partway, whatever was read before the
     * failure is returned. The result is also printed to standard output.
     */
    public static String getCPUInfo()
    {
        StringBuffer sb = new StringBuffer();
        File cpuInfoFile = new File("/proc/cpuinfo");

        if (cpuInfoFile.exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                for (String line ; (line = br.readLine()) != null; ) {
                    sb.append(line + "\n");
                }
                br.close();
            }
            catch (IOException ioe)
            {
                Log.d("RG_Plugins","RG_Plugins: Cannot read CPU info");
            }

        }
        System.out.println("sb.toString()>>"+sb.toString());
        return sb.toString();
    }

    public static String getCPU_ABI1() {

        String cpu_abi_1 = "";
        try {
            cpu_abi_1 = Build.CPU_ABI;

        } catch (Exception ex) {
            // falls back to an empty string
        }

        return cpu_abi_1;
    }

    public static String getCPU_ABI2() {

        String cpu_abi_2 = "";
        try {
            cpu_abi_2 = Build.CPU_ABI2;

        } catch (Exception ex) {
            // falls back to an empty string
        }

        return cpu_abi_2;
    }

    public static int getDeviceAPILevel() {
        int result = -1;

        try {
            result = Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            Log.w("DeviceUtility", "Error while retrieving device API level");
        }

        return result;
    }
    /**
     * Returns the API level as text directly from inside the try block; "-1" is reached only if
     * that throws.
     */
    public static String getDeviceAPILevelString() {
        String result = "-1";

        try {
            return ""+ Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            Log.w("DeviceUtility", "Error while retrieving device API level");
        }

        return result;
    }

    public static String getDeviceLanguage() {

        String deviceLanguage = "";
        try {

            deviceLanguage = Locale.getDefault().getLanguage();

        } catch (Exception ex) {
            // falls back to an empty string
        }

        return deviceLanguage;

    }

    public static String getDeviceManufacturer() {

        // Build.MANUFACTURER is read once and cached. A null value would be stored and then read
        // again on the next call.
        if (sDeviceManufacturer == null || sDeviceManufacturer.equals("null")) {
            try {
                sDeviceManufacturer = Build.MANUFACTURER;
            } catch (Exception ex) {
                Log.w("DeviceUtility", "Error while retrieving device manufacturer");
            }
        }
        return sDeviceManufacturer;
    }

    public static String getDeviceModel() {


        if (sDeviceModel == null || sDeviceModel.equals("null")) {
            try {
                sDeviceModel = Build.MODEL;
            } catch (Exception ex) {
                Log.w("DeviceUtility", "Error while retrieving device model");
            }
        }

        return sDeviceModel;
    }

    public static String getMACId() {
        return sMacId;
    }

    public static String getMACIdSHA1() {
        return sMacIdSha1;
    }

    public static String getODIN1() {

        return sOdin1;
    }

    /**
     * Checks for the class by reflection. A ClassNotFoundException means the class is absent,
     * which is logged and returns false.
     */
    public static boolean isADMAvailable() {
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            return true;
        } catch (Exception e) {
            Util.showErrorLog("This is not Amazon Device");
            return false;
        }
    }

    /**
     * Until the advertising lookup completes, the flag is still false, so this method returns
     * true.
     */
    public static boolean isIDFATrackingAllowed() {

        if (isLimitAdTrackingEnabled) {
            return false;
        } else {
            return true;
        }
    }

    public static String isNetworkConnected() {
        return isNetworkConnected(Util.context);
    }

    /**
     * Returns "true" or "false" as a string rather than as a boolean.
     */
    public static String isNetworkConnected(Context context) {
        String result = "false";
        if (Util.isNetworkConnected(context)) {
            result = "true";
        }
        return result;
    }
}
