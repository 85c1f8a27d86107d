/*
 * Decides which Android runtime permissions a Unity game needs and starts asking for them through
 * fragments added to the Activity's content view. The permission set is built into a static map,
 * either from a list sent by Unity through askOnlyOptionalPermissions or from two comma-separated
 * manifest meta-data entries, and keeps only names the manifest also requests. A null map is
 * rebuilt on the next read, which is how a new Unity list takes effect. sendGameLaunchAckToUnity
 * removes the start fragment and tells Unity the game can begin.
 */
package com.veldatro.plugins.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldatro.plugins.R;
import com.veldatro.plugins.utilities.UnityController;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionManager {
    /**
     * The context must be an Activity. The fragment is added under the tag
     * RGPermissionManagerFragment, which sendGameLaunchAckToUnity looks up to remove it.
     */
    public static void askPermissions(Context context)
    {

        PermissionOnStartFragment permissionOnStartFragment = new PermissionOnStartFragment();
        Activity activity = (Activity)context;
        activity.getFragmentManager().beginTransaction().add(android.R.id.content,permissionOnStartFragment,"RGPermissionManagerFragment").commit();
    }

    //Ask permission from moved scene activity
    public static void askPermissions(Context context, Bundle bundle)
    {
        // Same as the one-argument form, but the bundle is passed on as the fragment's arguments.
        PermissionOnStartFragment permissionOnStartFragment = new PermissionOnStartFragment();
        permissionOnStartFragment.setArguments(bundle);
        Activity activity = (Activity)context;
        activity.getFragmentManager().beginTransaction().add(android.R.id.content,permissionOnStartFragment,"RGPermissionManagerFragment").commit();
    }

    /*
    * @unityObjectName, unity game object name
    * @unityMethodName, unity method called with the permission result
    */
    public static void askSelectivePermission(Context context, String unityObjectName, String unityMethodName, String permissionWhyMsg, String appSettingsMsg, String permissionName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("permissionName",permissionName);
        bundle.putString("gameObject",unityObjectName);
        bundle.putString("functionName",unityMethodName);
        bundle.putString("educationalMessage",permissionWhyMsg);
        bundle.putString("appSettingsMessage",appSettingsMsg);
        Fragment permissionRequestFragment = new PermissionRequestFragment();
        permissionRequestFragment.setArguments(bundle);
        Activity activity = (Activity) context;
        activity.getFragmentManager().beginTransaction().add(android.R.id.content,permissionRequestFragment,"PermissionRequestFragment").commit();
    }

    /**
     * Maps each permission name to its info and is shared by every caller; null means not built
     * yet, and getPermissionsMap fills it on demand.
     */
    private static HashMap<String, PermissionInfo> permissionsMap;

    private static final String KEY_REQUIRED_PERMISSIONS = "rg_permissions_required";
    private static final String KEY_OPTIONAL_PERMISSIONS = "rg_permissions_optional";

    /**
     * Permission names last received from Unity as JSON; when it has entries, it replaces the
     * manifest meta-data as the source of the map.
     */
    private static ArrayList<String> permissionsToAskList;
    /**
     * Set from the goToSettings argument of askOnlyOptionalPermissions just before the start
     * fragment is added.
     */
    static boolean askOnlyOptionalPermissions;

    protected static boolean isPermissionGranted(Context context, String permissionName)
    {
        return ActivityCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false when the permission is already granted. Otherwise it returns true when the
     * system would show a rationale or PermissionInfo reports the permission as new. The context
     * must be an Activity for the rationale check.
     */
    public static boolean canAskPermission(Context context, String permissionName)
    {
        PermissionInfo permissionInfo = new PermissionInfo(context, permissionName);
        boolean isPermissionGranted = isPermissionGranted(context, permissionInfo.getName());
        if(isPermissionGranted)
        {
            return false; // if permission is already granted, no need to ask
        }

        boolean isFirstTimeToAsk = false;
        if(permissionInfo.getIsPermissionNew())
        {
            isFirstTimeToAsk = true; // if permission is new, means it is going to ask first time
        }

        return canShowRationalDialog((Activity)context, permissionInfo.getName()) || isFirstTimeToAsk;
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial without
     * never-ask-again, and false both before the first request and after a permanent denial, which
     * is why canAskPermission also checks whether the permission is new.
     */
    public static boolean canShowRationalDialog(Activity activity, String permissionName)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
    }

    /**
     * Reads one string from the application's manifest meta-data; it returns null when the key is
     * absent or any lookup fails, including when the app has no meta-data bundle.
     */
    private static String getMetaData(Context context, String metaDataKey)
    {
        String metaDataValue = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaDataValue = ai.metaData.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            printLog("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (Exception e) {
            printLog("Failed to load meta-data, Message: " + e.getMessage());
        }
        catch (Error error)
        {
            printLog("Failed to load meta-data, Message: " + error.getMessage());
        }
        return metaDataValue;
    }

    /**
     * Maps a permission constant to its localized description; unmatched names get "None", and
     * fine and coarse location share one text.
     */
    private static String getPermissionDescription(Context context, String permissionName)
    {
        String permissionDesc = "None";
        switch (permissionName)
        {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionDesc = context.getString(R.string.rg_perm_desc_write_external_storage);
                break;

            case Manifest.permission.RECORD_AUDIO:
                permissionDesc = context.getString(R.string.rg_perm_desc_record_audio);
                break;

            case Manifest.permission.GET_ACCOUNTS:
                permissionDesc = context.getString(R.string.rg_perm_desc_get_accounts);
                break;

            case Manifest.permission.CAMERA:
                permissionDesc = context.getString(R.string.rg_perm_desc_camera);
                break;

            case Manifest.permission.BLUETOOTH:
                permissionDesc = context.getString(R.string.rg_perm_desc_bluetooth);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionDesc = context.getString(R.string.rg_perm_desc_read_phone_state);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionDesc = context.getString(R.string.rg_perm_desc_access_location);
                break;
        }
        return permissionDesc;
    }

    /**
     * Same mapping for the display name; unmatched names fall back to "None", and both location
     * permissions share one name.
     */
    private static String getPermissionName(Context context, String permissionName)
    {
        String actualPermissionName = "None";
        switch (permissionName)
        {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                actualPermissionName = context.getString(R.string.rg_perm_name_write_external_storage);
                break;
            
            case Manifest.permission.RECORD_AUDIO:
                actualPermissionName = context.getString(R.string.rg_perm_name_record_audio);
                break;
                
            case Manifest.permission.GET_ACCOUNTS:
                actualPermissionName = context.getString(R.string.rg_perm_name_get_accounts);
                break;
            
            case Manifest.permission.CAMERA:
                actualPermissionName = context.getString(R.string.rg_perm_name_camera);
                break;
                
            case Manifest.permission.BLUETOOTH:
                actualPermissionName = context.getString(R.string.rg_perm_name_bluetooth);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                actualPermissionName = context.getString(R.string.rg_perm_name_read_phone_state);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                actualPermissionName = context.getString(R.string.rg_perm_name_access_location);
                break;
        }
        
        return actualPermissionName;
    }

    /**
     * Splits a comma-separated list after stripping spaces and newlines, keeps each name the
     * manifest requests, and maps it to a PermissionInfo tagged required or optional. For example,
     * " android.permission.CAMERA, android.permission.RECORD_AUDIO" gives two keys when both are
     * declared. A null value gives an empty map, and a repeated name keeps its last entry.
     */
    private static HashMap<String, PermissionInfo> parsePermissions(Context context, String metaDataValue, boolean isRequired)
    {
        HashMap<String, PermissionInfo> permissionInfoHashMap = new HashMap<>();

        if(metaDataValue ==null)return permissionInfoHashMap;

        metaDataValue = metaDataValue.replaceAll(" ","");
        metaDataValue = metaDataValue.replaceAll("\n","");
        String[] arr = metaDataValue.split(",");
        for (String str : arr) {

            if(isPermissionExistInManifest(context, str))
            {
                String permissionName = getPermissionName(context, str);
                String permissionDesc = getPermissionDescription(context, str);

                if(permissionName != null)
                {
                    PermissionInfo permissionInfo = new PermissionInfo(context, str, permissionName, permissionDesc, isRequired);
                    permissionInfoHashMap.put(str, permissionInfo);
                }
                else
                {
                    printLog("Permission description is not exist in Plugin, Please add in Jar file");
                }
            }
            else
            {
                printLog("Permission is not declared in manifest, Permission: "+str);
            }

        }
        return permissionInfoHashMap;
    }

    /**
     * Searches the manifest's requested-permissions list one entry at a time; any lookup failure
     * is printed and reported as not declared.
     */
    public static boolean isPermissionExistInManifest(Context context, String permissionName)
    {
        boolean isExist = false;

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if(packageInfo.requestedPermissions!=null)
            {
                for (String permission: packageInfo.requestedPermissions)
                {
                    if(permission.equals(permissionName))
                    {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return isExist;
    }

    /**
     * Rebuilds and stores permissionsMap: from the Unity list when it has entries, all tagged
     * optional, otherwise from the required and optional meta-data keys.
     */
    private static HashMap<String, PermissionInfo> parseAllPermissionsFromManifest(Context context)
    {
        if(permissionsToAskList != null && permissionsToAskList.size() > 0)
        {

            StringBuilder permissionListNames = new StringBuilder();

            for(int i =0; i<permissionsToAskList.size(); i++)
            {
                permissionListNames.append(permissionsToAskList.get(i));
                // i-1 < size holds for every i, so a comma follows each name including the last;
                // split in parsePermissions drops the trailing empty piece.
                if ( i-1 < permissionsToAskList.size())
                {
                    permissionListNames.append(",");
                }
            }

            printLog("permissionsToAskFrom Unity: "+permissionListNames.toString());

            permissionsMap = parsePermissions(context, permissionListNames.toString(), false);
        }
        else
        {
            String must_have_permissions = getMetaData(context, KEY_REQUIRED_PERMISSIONS);
            String optional_permissions = getMetaData(context, KEY_OPTIONAL_PERMISSIONS);
            HashMap<String, PermissionInfo> requiredPermissionsMap = parsePermissions(context, must_have_permissions, true);
            HashMap<String, PermissionInfo> optionalPermissionsMap = parsePermissions(context, optional_permissions, false);

            permissionsMap = new HashMap<>();

            // Optional entries are added second, so a name listed under both keys ends up
            // optional.
            permissionsMap.putAll(requiredPermissionsMap);
            permissionsMap.putAll(optionalPermissionsMap);
        }

        return permissionsMap;
    }

    protected static HashMap<String, PermissionInfo> getPermissionsMap(Context context)
    {

        // Parsed once, and again after askOnlyOptionalPermissions receives a new list.
        if(permissionsMap == null)
        {
            permissionsMap = parseAllPermissionsFromManifest(context);
        }

        return permissionsMap;
    }

    /**
     * Returns true when the map cannot be built or every required entry is granted, and
     * WRITE_EXTERNAL_STORAGE is skipped on API 25 and above. Every entry from a Unity list is
     * tagged optional, so the result is true in that case.
     */
    public static boolean isAllRequiredPermissionsGranted(Context context)
    {
        if(permissionsMap == null)
        {
            permissionsMap = getPermissionsMap(context);
        }

        if(permissionsMap == null)
        {
            printLog("Permission Map is Null, So cannot check Permissions");
            return true; // don't ask for permission if permissionmap is null
        }

        for (PermissionInfo permissionInfo: permissionsMap.values())
        {

            if(permissionInfo.isRequired())
            {
                if(!isPermissionGranted(context, permissionInfo.getName()))
                {
                    // on API level 25 and above, a missing write external storage permission does not block the game
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && permissionInfo.isRequired() && permissionInfo.getName().equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        printLog("Will not ask Write external Storage permission, device API is >= 25");
                    }
                    else
                    {
                        // just break the loop and return
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The context must be an Activity holding the start fragment; the fragment is removed before
     * Unity receives StartGameFromAndroid on RGPermissionPluginObject.
     */
    protected static void sendGameLaunchAckToUnity(Context context)
    {
        // Remove the permission fragment
        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("RGPermissionManagerFragment")).commit();
        UnityController.sendMessageToUnity("RGPermissionPluginObject", "OnAllRequiredPermissionGrantedCallback", "StartGameFromAndroid");
        printLog("Send Game Launch message to unity");
    }

    private static void printLog(String msg)
    {
        Log.d("RG_Permission",msg);
    }

    /**
     * A null or empty JSON keeps the previous list. Malformed JSON is printed and also leaves both
     * the list and the map as they were, because the map is cleared only after parsing succeeds.
     * In every case the flag is set and the start fragment is added.
     */
    public static void askOnlyOptionalPermissions(Context context, String jsonStrPermissions, boolean goToSettings)
    {
        try
        {
            if(jsonStrPermissions!=null && !jsonStrPermissions.isEmpty())
            {
                Gson gson = new Gson();
                permissionsToAskList = gson.fromJson(jsonStrPermissions, new TypeToken<ArrayList<String>>(){}.getType());
                // A new list is asked as it is, so the map is built again from it.
                permissionsMap = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        askOnlyOptionalPermissions = goToSettings;
        PermissionManager.askPermissions(context);
    }

    /**
     * Keeps whatever list Unity sent before and only updates the flag.
     */
    public static void askOnlyOptionalPermissions(Context context, boolean goToSettings)
    {
        PermissionManager.askOnlyOptionalPermissions(context, null, goToSettings);
    }
}
