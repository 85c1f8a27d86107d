/*
 * Connects a Unity game to the ad SDK on Android. Calls from Unity come in through the static
 * notifyNative, getRewardedAdVcOnNative and getSDKVersionOnNative and go on to
 * TellalinManagerAdapter; results go back through notifyFramework, which sends a string message to
 * a Unity GameObject. A static flag, set by a reflection probe when the class initialises, records
 * whether UnityPlayer and its members exist, and getActivity and notifyFramework check it before
 * touching UnityPlayer. While the flag is false, notifyFramework drops the message and runs the
 * probe again.
 */
package com.tellalin.plugin;

import android.app.Activity;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.util.Logger;
import com.tellalin.plugin.common.Parsers;
import com.tellalin.plugin.common.TellalinManagerAdapter;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class TellalinNativeExtension
{
    private static final String UNITY_LISTENER_GO_NAME = "tellalinDispatcher";
    /**
     * Gate for every UnityPlayer access. Only loadUnityClasses writes it.
     */
    private static boolean unityClassesLoaded;


    // loads UnityPlayer class
    static {
        // The probe runs before any static method can be called, so the flag is set by the time
        // Unity's first call arrives.
        loadUnityClasses();
    }

    /**
     * Returns null if the probe failed or reading the field throws. That null is then passed to
     * TellalinManagerAdapter.process as the activity.
     */
    private static Activity getActivity ()
    {
        if(! unityClassesLoaded)
            return null;

        try {
            return UnityPlayer.currentActivity;

        }catch (Exception e) {
            Logger.printStackTrace("Unity Activity fetch failed: ", e);
            return null;

        } catch(Throwable th) {
            Logger.printStackTrace("Unity Activity fetch failed with Error: ", th);
            return null;
        }
    }

    // Native Methods
    public static void notifyNative (String operation, String param)
    {
        Logger.d("[TELLALIN-JAVA] received from framework, operation: " + operation + ", param: " + param);
        TellalinManagerAdapter.process(operation, param, getActivity());
    }
    
    public static float getRewardedAdVcOnNative (String adConfigJSON)
    {
        // Malformed JSON gives a null AdConfig from the parser, and that null is passed on
        // unchanged.
        AdConfig adConfig = Parsers.getAdConfigFromJSONString(adConfigJSON);
        return TellalinManagerAdapter.getRewardedAdVc(adConfig);
    }

    public static String getSDKVersionOnNative ()
    {
        return TellalinManagerAdapter.getSDKVersion();
    }
    
    // Native to Framework methods
    public static void notifyFramework (String operation, AdConfig config, Map<String, String> extraKeysValues)
    {
        // Packs the config and extras into one JSON string, because UnitySendMessage carries only
        // strings.
        notifyFramework(operation, Parsers.getJSONStringForAdConfig(config, extraKeysValues));
    }
    
    public static void notifyFramework (String operation, String param)
    {
        Logger.d("[TELLALIN-JAVA] notifying framework of operation: " + operation + ", param: " + param);
        if(unityClassesLoaded) {
            try {
                // Unity delivers this to the method named by operation on the GameObject called
                // "tellalinDispatcher". Renaming either on one side only means messages go nowhere.
                UnityPlayer.UnitySendMessage(UNITY_LISTENER_GO_NAME, operation, param);
            }
            catch (Exception e) {
                Logger.printStackTrace("Notifying Unity failed: ", e);
            } catch(Throwable th) {
                Logger.printStackTrace("Notifying Unity failed with Error: ", th);
            }
        } else {
            Logger.e("Unity Classes not loaded .... could not call notify native .. trying load again ..");
            // The current message is not resent. Only later calls benefit if this probe succeeds.
            loadUnityClasses();
        }
    }
    
    private static void loadUnityClasses ()
    {
        try {
            Logger.e("Trying to load unity classes .....................................");
            // It looks up the class, the field and the three-String method by name. A missing
            // class or a changed signature therefore fails here once, leaving the flag false,
            // rather than on every call.
            Class<?> classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            classUnityPlayer.getField("currentActivity");
            classUnityPlayer.getMethod("UnitySendMessage", String.class, String.class,  String.class);
            unityClassesLoaded = true;

        }  catch (ClassNotFoundException e) {
            unityClassesLoaded = false;
            Logger.printStackTrace("could not find UnityPlayer class: ", e);

        }  catch (NoSuchFieldException e) {
            unityClassesLoaded = false;
            Logger.printStackTrace("could not find currentActivity field: ", e);

        }  catch (Throwable e) {
            unityClassesLoaded = false;
            Logger.printStackTrace("unknown exception occurred locating getActivity(): ", e);
        }
    }
}
