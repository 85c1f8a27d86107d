// Stand-in for the Unity engine's UnityPlayer: the game activity and the message channel to C#.
// Each message is printed as one line, which is what the game would receive.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
