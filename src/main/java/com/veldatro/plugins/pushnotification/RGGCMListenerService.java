package com.veldatro.plugins.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives GCM messages and passes the data bundle to showNotification, which decides whether
 * anything is posted.
 */
public class RGGCMListenerService extends GcmListenerService implements KeyConstants {
    
    /**
     * GCM Service Create
     * */
    public RGGCMListenerService() {
        super();
        RGPushNotification.showLog("GCMJobIntentService Created");
    }

    /*
     * Show Notification
     * */
    public static void showNotification(Context context, Bundle extras){
        
        //don't show push notification if app is in foreground
        if(!RGPushNotification.isAppInBackground(context)){
            RGPushNotification.showLog("App is In Foreground, So Ignored Notification");
            return;
        }
        // This check runs after the foreground test, so a null bundle is dropped silently whenever
        // the app is in the foreground.
        if (extras == null) {
            RGPushNotification.showLog("FCMService.onMessageReceived()->>RemoteMessage is null, so returning");
            return;
        } else {
            RGPushNotification.showLog("FCMService.onMessageReceived()->>Now process push data");
            
            //extract the payload bundle
            String payloadString = extras.getString("message");
            
            //Check Push Notification Already Exists in Drawer or Not
            //If exists, then don't proceed, exit
            boolean alreadyExists = RGPushNotification.isNotificationAlreadyExist(context,payloadString);
            
            // The duplicate check runs on the raw "message" value before its null/empty check, so
            // payloadString can still be null here.
            if(alreadyExists){
                RGPushNotification.showLog("Push Notifications is Already Exists in Notification Tray, so exiting");
                return;
            }

            if(payloadString!=null && !payloadString.isEmpty()){
                PushNotificationData payload = PushNotificationData.parsePushData(payloadString);
                // parsePushData can return null for an unusable payload. Nothing is shown then;
                // the case is only logged.
                if(payload!=null){
                    if(RGPushNotification.shouldDelayNotification(payloadString)){
                        RGNotificationBuilder.rescheduleServerNotification(context, payloadString, payload.pnid);
                    }else {
                        RGPushNotification.showNotification(context, payload);
                    }
                }else {
                    RGPushNotification.showLog("FCMService.onMessageReceived()->>Payload is null");
                }
            }else {
                RGPushNotification.showLog("FCMService.onMessageReceived()->>PayloadString is null");
            }
        }
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // All filtering lives in the static showNotification, so it can be reached without a
        // service instance.
        showNotification(getApplicationContext(), data);
    }

    /**
     * System calls this method to reconnect service.
     * @param intent
     */
    @Override
    public void onRebind(Intent intent) {
        RGPushNotification.showLog("GCMJobIntentService()->>Rebind Service");
        super.onRebind(intent);
    }

    /**
     * System calls when android OS unbind this service
     * @param intent
     */
    @Override
    public boolean onUnbind(Intent intent) {
        RGPushNotification.showLog("GCMJobIntentService()->>Unbind Service");
        return super.onUnbind(intent);
    }

}
