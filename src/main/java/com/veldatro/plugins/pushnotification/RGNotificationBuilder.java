package com.veldatro.plugins.pushnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.veldatro.plugins.utilities.Util;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Builds notifications for both remote and local payloads. Remote images are downloaded on a
 * worker thread that the builder waits on.
 */
public class RGNotificationBuilder implements KeyConstants {

    /**
     * Static fields shared by the download thread and getLargeImage. They hold only one image and
     * one status at a time.
     */
    private static Bitmap largeImage;
    private static volatile boolean isImageDownloaded;


    /**
     * This method provides Notification Object to show notification from Server
     * @param payloadObject Json Payload
     * */
    public static Notification getRemoteNotification(Context context, PushNotificationData payloadObject) {

        RGPushNotification.showLog("Message From Server: "+payloadObject.toString());

        //Prepare Notification
        //If message json didn't have proper data then null will return
        NotificationCompat.Builder mBuilder = prepareNotification(context, payloadObject);
        if(mBuilder == null){
            RGPushNotification.showErrorLog("Builder is null, No Notification");
            return null;
        }

        //attach intent to notification builder
        mBuilder.setContentIntent(getPendingIntent(context, payloadObject));
        
        //attach delete intent to notification builder
        mBuilder.setDeleteIntent(getDeleteIntent(context, payloadObject));

        //set public version
        mBuilder.setPublicVersion(mBuilder.build());

        // The public version is a full build of the same content and is set before this final
        // build, so the lock screen shows identical text.
        return mBuilder.build();
    }

    private static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent) {
        int objectMutableFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            objectMutableFlag = PendingIntent.FLAG_MUTABLE;

        // API 31 and later require an explicit mutability flag. Earlier versions use
        // FLAG_UPDATE_CURRENT alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | objectMutableFlag) :
                PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    private static PendingIntent getPendingIntent(Context context,PushNotificationData payloadObject){
        
        Intent pushNotificationIntent = new Intent(context.getApplicationContext(), TransparentActivity.class);
        pushNotificationIntent.putExtra("message", payloadObject.toJsonString());
        // The request code is the notification's pnid, so each notification keeps its own payload.
        return getPendingIntent(context.getApplicationContext(), payloadObject.pnid, pushNotificationIntent);
    }

    private static PendingIntent getDeleteIntent(Context context,PushNotificationData payloadObject){
        
        Intent pushNotificationDeleteIntent = new Intent(context.getApplicationContext(), NotificationCancelReceiver.class);
        pushNotificationDeleteIntent.putExtra("message", payloadObject.toJsonString());
        // A broadcast, for the receiver, under the same pnid as the content intent. The two stay
        // distinct because they target different components.
        return RGLocalNotification.pendingIntentFor(context.getApplicationContext(), payloadObject.pnid, pushNotificationDeleteIntent);
    }

    /**
     * This method provides Notification Object to show notification from Local Sources
     * @param payloadObject Json Payload
     * */
    public static Notification getLocalNotification(Context context,PushNotificationData payloadObject) {
        if (payloadObject == null) {
            RGPushNotification.showLog("getLocalNotification()->>payload is null");
            return null;
        }
        
        //Prepare Notification
        //If message json didn't have proper data then null will return
        NotificationCompat.Builder mBuilder = prepareNotification(context, payloadObject);
        if(mBuilder == null){
            return null;
        }

        //attach intent to notification builder
        mBuilder.setContentIntent(getPendingIntent(context, payloadObject));

        //configure cancel intent and attach it with deleteIntent of Notification
        mBuilder.setDeleteIntent(getDeleteIntent(context, payloadObject));

        //set public version
        mBuilder.setPublicVersion(mBuilder.build());

        return mBuilder.build();
    }
    
    /**
     * This method returns instance of NotificationCompat Builder.
     * */
    private static NotificationCompat.Builder getBuilder(Context context,String channelName){
        NotificationCompat.Builder builder = null;
        try{
            // From Android O a channel id is required. If channel creation throws, even an Error,
            // the code falls back to the constructor without a channel below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                //create a notification channel for oreo
                String channelId = RGPushNotification.createAndRegisterNotificationChannel(context,channelName);
                builder = new NotificationCompat.Builder(context, channelId);
            } 
        }catch (Exception | Error e){
            e.printStackTrace();
        }

        if(builder == null){
            //If builder is still null
            //Create a builder with default constructor
            builder = new NotificationCompat.Builder(context);
        }

        //return the builder
        return builder;
    }

    /**
     * Get BigTextStyle Object.
     * */
    private static NotificationCompat.BigTextStyle getBigTextStyle(Context context,String remoteMessage){
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(remoteMessage);
        return bigTextStyle;
    }

    /**
     * This method will download the image from internet if it is a remote notification
     * */
    public static void getImageFromURL(String imageUrl) {

        try {
            // A missing or blank URL marks the download finished with no image, so the wait loop
            // in getLargeImage exits at once.
            if(imageUrl == null || imageUrl.trim().isEmpty()){
                isImageDownloaded = true;
                largeImage = null;
                return;
            }
            // Cleared before the thread starts, so the waiter cannot see a true left over from a
            // previous call.
            isImageDownloaded = false;
            
            //load image from url
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try (InputStream imageStream = new URL(imageUrl).openStream()) {
                        largeImage = BitmapFactory.decodeStream(imageStream);
                    }catch (Exception e){
                        e.printStackTrace();
                        largeImage = null;
                    }finally {
                        // Set in finally so the waiter is released on failure as well. A failed
                        // download leaves largeImage null.
                        isImageDownloaded = true;
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            // If the thread cannot be started, the flag is still set so the caller does not wait
            // forever.
            isImageDownloaded = true;
        }
    }

    /*
    * This method provides Large Image
    * First it will check is notification is local or remote
    * If notification is local, then large image will be loaded from asset
    * If Remote, large image will be decoded from url of image
    * */
    private static Bitmap getLargeImage(Context context,PushNotificationData payloadObject){
        // The local path loads synchronously and marks itself done, so the loop below is skipped.
        if(payloadObject.isLocalNotification){
            isImageDownloaded = true;
            largeImage = getBitmapFromContext(context,payloadObject.localImagePath);
        } else{
            //else load image from url
            getImageFromURL(payloadObject.imageUrl);
        }
        //Run in while loop for image to downloaded from thread
        while(!isImageDownloaded){
            try {
                // Blocks the calling thread, polling every 100 ms, for as long as the download
                // takes. There is no timeout.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return largeImage;
    }

    private static Bitmap getBitmapFromContext(Context context, String fileName) {

        Bitmap bitmap = null;
        try {
            bitmap = Util.readBitmapFromAssets(context, fileName);
            if(bitmap == null){
                RGPushNotification.showLog("getBitmapFromContext()->>InputStream is null, unable to read Image From Context");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RGPushNotification.showLog("getBitmapFromContext()->>Bitmap: "+ (bitmap==null?"Null":"Not Null"));
        return bitmap;
    }

    /*
    * Checks that the payload has a category and the value that category needs
    * */
    private static boolean isPushPayloadValid(JSONObject payloadJson){
        // A missing or empty category is invalid. "url" needs a non-empty url and "reward" needs
        // pushData. Any other category passes as is.
        String category = Util.getStringFromJson(payloadJson,"category");
        if(category != null && !category.isEmpty()){
            String value;
            if(category.equalsIgnoreCase("url")){
                value = Util.getStringFromJson(payloadJson,"url");
            } else if(category.equalsIgnoreCase("reward")){
                value = Util.getStringFromJson(payloadJson,"pushData");
            } else {
                value = "valid";
            }
            if(value != null && !value.isEmpty()){
                return true;
            }
            RGPushNotification.showLog("Category: " + category + ", Value: " + value);
        }
        return false;
    }


    /*
    * prepare Notification
    * */
    private static NotificationCompat.Builder prepareNotification(Context context, PushNotificationData payloadObject){
        //If largeIcon present then set large image

        //download large image
        Bitmap largeImage = getLargeImage(context,payloadObject);
        // Looked up by name among drawables. The result is 0 when the resource is absent, which
        // the check below rejects.
        int smallIconResId = context.getResources().getIdentifier("rg_push_small_icon","drawable",context.getPackageName());

        // The image is fetched before these checks, so a payload without a message still waits for
        // its download.
        if (payloadObject.message == null) {
            RGPushNotification.showErrorLog("Push Message is Null, Unable to show notification");
            return null;
        }
        if(smallIconResId <= 0){
            RGPushNotification.showErrorLog("Small Icon Bitmap not found");
            return null;
        }

        NotificationCompat.Builder mBuilder = getBuilder(context,payloadObject.channelName);

        // setPriority is called twice, and the later PRIORITY_MAX wins. On Android O and later,
        // sound and importance come from the channel instead.
        mBuilder.setAutoCancel(true)
                .setContentTitle(payloadObject.title)
                .setContentText(payloadObject.message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(payloadObject.message)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
        ;

        if (largeImage != null) {
            //Set Big image
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeImage));
            //also set the large image to large icon
            mBuilder.setLargeIcon(largeImage);

        } else {
            //else set content as text
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(payloadObject.message));
        }

            //set color for notification
            String bgColorStr = "#607d8b";
            RGPushNotification.showLog("Setting bg color for Lollipop in Notification: " + bgColorStr);
            mBuilder.setColor(Color.parseColor(bgColorStr));

        mBuilder.setSmallIcon(smallIconResId);

        //save Payload in Shared Preference
        RGPushNotification.savePushPayloadInPref(context, payloadObject.toJsonString());

        // The payload has already been saved to preferences before the builder is returned.
        return mBuilder;
    }

    /*
    * This method reschedules a server notification at the displayTime stored in its payload.
    * */
    public static void rescheduleServerNotification(Context context,String remoteMessage,int pnId){
        JSONObject jsonObject = Util.getJsonObject(remoteMessage);
        
        if(jsonObject == null){
            RGPushNotification.showErrorLog("Payload Data is null, No Notification in Drawer will be shown");
            return;
        }

        // A missing displayTime leaves 0, a time already past, so the alarm fires immediately. A
        // non-numeric value makes parseLong throw.
        String displayTimeStr = Util.getStringFromJson(jsonObject,"displayTime");
        //remove the key of displayTime
        jsonObject.remove("displayTime");
        
        long displayTimeMillis = 0;
        if(displayTimeStr!= null && !displayTimeStr.isEmpty()){
            displayTimeMillis = Long.parseLong(displayTimeStr);
        }

        // displayTime has been removed, so the rescheduled payload no longer carries it.
        rescheduleLocalNotification(context,jsonObject.toString(),displayTimeMillis,pnId);
    }

    /*
    * reSchedule Local Notification
    * Ignore checks of Night time and today notification already exists
    * */
    public static void rescheduleLocalNotification(Context context,String remoteMessage,long time,int pnId){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Prepare the Pending Intent
        Intent intent = new Intent(context.getApplicationContext(), RGLocalNotificationReceiver.class);
        intent.putExtra("message",remoteMessage);

        // Unlike scheduleLocalNotification, time is an absolute wall-clock time in milliseconds.
        // No night-time adjustment or enabled check is applied.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, RGLocalNotification.pendingIntentFor(context, pnId, intent));

        RGPushNotification.showLog("Notification ReScheduled at time: " + time);
    }
}
