/*
 * Collects device and app identifiers through static getters, and the getters that need a Context
 * use UnityPlayer.currentActivity. Most getters cache their answer in a static field that starts
 * as the string "null", so a lookup that fails or finds nothing is tried again on the next call.
 * The hashed getters build on getAndroidId and getMACId and cache their own result on top. The
 * advertising id works differently: a background thread fetches it, and the getter returns it only
 * after that thread has finished.
 */
package com.nornelor.androiddeviceutility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtility {
	
	/**
	 * Each cached field starts as the string "null" rather than null, and its getter queries again
	 * while the field is null or equals "null". A failed lookup therefore leaves the marker in
	 * place and is retried on the next call.
	 */
	private static String sAndroidId = "null";
	private static String sAndroidIdMD5 = "null";
	private static String sOdin1 = "null";
	private static String sMacId = "null";
	private static String sMacIdSha1 = "null";
	private static String sDeviceManufacturer = "null";
	private static String sDeviceModel = "null";
	private static String sBuildVersion = "null";
	/**
	 * Uses a real null as its "not fetched" marker and is written by the worker thread that
	 * initilizeAdvertiserId starts.
	 */
	private static String advertiserId = null;
	
	/**
	 * getBuildVersion and getBundleIdentifier overwrite this with UnityPlayer.currentActivity
	 * before they use it.
	 */
	public static Context currentActivity;
	
	
	/**
	 * Returns null until a background lookup has stored an id. Each call made while the id is
	 * still null starts another lookup thread, so callers must call again later rather than expect
	 * a value on the first call.
	 */
	public static String getAdvertiserId() {
		
		if (advertiserId == null) {
			
			initilizeAdvertiserId();
		}
		
		return advertiserId;
	}
	
	public static String getAndroidId() {
		if (sAndroidId == null || sAndroidId.equals("null")) {
			Context ctx = UnityPlayer.currentActivity;
			
			try {
				sAndroidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (sAndroidId == null) {
					// Falls back to reading the same key name from the System settings table when
					// the Secure table returns null.
					sAndroidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			} catch (Exception e) {
				Log.e("Mac Address", e.getMessage());
				Log.w("DeviceUtility", "Could not fetch android id");
			}
		}
		
		return sAndroidId;
	}

	public static String getAndroidIdMD5() {
		if (sAndroidIdMD5 == null || sAndroidIdMD5.equals("null")) {
			try {
				String androidId = getAndroidId();
				// Not known yet: nothing is kept, so the next call tries again.
				if ("null".equals(androidId)) return sAndroidIdMD5;
				
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(androidId.getBytes());
				byte byteData[] = messageDigest.digest();
				StringBuffer biHexStrings = new StringBuffer();
				
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
				// each byte becomes two lowercase digits with a leading zero: byte 0x0A gives 266,
				// "10a", then "0a". MD5's 16 bytes give 32 characters.
				for (int i = 0;i < byteData.length;i++)
					biHexStrings.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));

				sAndroidIdMD5 = biHexStrings.toString();

			} catch (Exception e) {
				Log.w("DeviceUtility", "Error while creating MD5 hash of android id");
			}
		}
		
		return sAndroidIdMD5;
	}
	
	public static String getApplicationName() {
		return getApplicationName(UnityPlayer.currentActivity);
	}

	public static String getApplicationName(Context context) {
		String applicationName = "";
		try {
			
			// labelRes is the resource id of the app label. If that id is 0, getString throws and
			// the method returns the empty string, which is not cached.
			applicationName = context.getString(context.getApplicationInfo().labelRes);
		} catch(Exception e) {
			
			Log.w("DeviceUtility", "Error while retrieving package Name");
		}
		
		return applicationName;
	}
	
	public static String getBuildVersion() {
		if(sBuildVersion == null || sBuildVersion.equals("null")) {
			
			try {
				
				currentActivity = UnityPlayer.currentActivity;
				// Caches the versionName of the running package. On failure the field keeps "null"
				// and is fetched again next time.
				sBuildVersion = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
			} catch (Exception e) {

				Log.w("DeviceUtility", "Error while retrieving Build Version");
			}
		}

		return sBuildVersion;
	}

	public static String getBundleIdentifier() {
		String bundleIdentifier = "";
		try {
			
			currentActivity = UnityPlayer.currentActivity;
			// Not cached: each call queries the package manager again and returns "" on any
			// failure.
			bundleIdentifier = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).packageName;
		} catch (Exception e) {

			Log.w("DeviceUtility", "Error while retrieving package Name");
		}
		
		return bundleIdentifier;
	}

	public static String getDeviceLanguage() {
		String language = null;
		try{
			// Gives the default locale's language code, such as "en". The method returns null only
			// if this call throws.
			language = Locale.getDefault().getLanguage();
		}
		catch (Exception e) {
			
		}
		return language;
	}
	
	public static String getDeviceManufacturer() {
		if(sDeviceManufacturer == null || sDeviceManufacturer.equals("null")) {
			
			try {
				
				// Build constants do not change while the process runs, so a single successful
				// read is kept for later calls.
				sDeviceManufacturer = Build.MANUFACTURER;
			} catch (Exception e){
				
				Log.w("DeviceUtility", "Error while retrieving device manufacturer");
			}
		}
		
		return sDeviceManufacturer;
	}

	public static String getDeviceModel() {
		if(sDeviceModel == null || sDeviceModel.equals("null")) {
			
			try {
				
				sDeviceModel = Build.MODEL;
			} catch (Exception e){
				
				Log.w("DeviceUtility", "Error while retrieving device model");
			}
		}
		
		return sDeviceModel;
	}

	public static String getMACId() {
		if (sMacId == null || sMacId.equals("null")) {
			try {
				WifiManager wMgr = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wMgr.getConnectionInfo();

				// With no connection info, scans the network interfaces for one named wlan0 (case
				// ignored) and formats its hardware address. If none is found or its address is
				// null, sMacId stays "null" and is retried.
				if (wifiInfo == null) {
					List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface intf : interfaces) {
						if(!intf.getName().equalsIgnoreCase("wlan0")) continue;
						
						byte[] mac = intf.getHardwareAddress();
						if (mac != null) {
							StringBuilder buf = new StringBuilder();
							// Writes each byte as two uppercase hex digits plus a colon, then
							// drops the trailing colon: bytes 0x00, 0x1A, 0xFF give "00:1A:FF".
							for (int idx = 0; idx < mac.length; idx++)
								buf.append(String.format("%02X:", mac[idx]));
							
							if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
							sMacId = buf.toString();
						}
					}
				} else {

					// Otherwise stores whatever WifiInfo reports, as is.
					sMacId = wifiInfo.getMacAddress();
				}
			} catch (Exception e) {
				Log.e("Mac Address", e.getMessage());
				Log.w("DeviceUtility", "Error while retrieving MAC address");
			}
		}

		return sMacId;
	}

	public static String getMACIdSHA1() {
		if (sMacIdSha1 == null || sMacIdSha1.equals("null")) {
			
			try {
				
				String macId = getMACId();

				// The hash is computed only once a MAC is known. Until then the field stays
				// "null", so a later call can still fill it.
				if(!macId.equals("null")) {
					
					MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
					messageDigest.update(macId.getBytes());
					byte byteData[] = messageDigest.digest();
					StringBuffer biHexStrings = new StringBuffer();
					
					for (int i = 0;i < byteData.length;i++)
						biHexStrings.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));

					sMacIdSha1 = biHexStrings.toString();
				}

			} catch(Exception e){

				Log.w("DeviceUtility", "Error while retrieving SHA1 hash of MAC address");
			}       
		}

		return sMacIdSha1;
	}

	/**
	 * Caches the SHA-1 of the android id, encoded as 40 lowercase hex characters with the same
	 * per-byte scheme as getAndroidIdMD5.
	 */
	public static String getODIN1() {
		if (sOdin1 == null || sOdin1.equals("null")) {
			
			try {
				
				String androidId = getAndroidId();
				// While the android id is unknown, returns "null" without caching, so the next
				// call tries again.
				if ("null".equals(androidId)) return sOdin1;
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				messageDigest.update(androidId.getBytes());
				byte byteData[] = messageDigest.digest();
				StringBuffer biHexStrings = new StringBuffer();
				
				for (int i = 0;i < byteData.length;i++)
					biHexStrings.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));

				sOdin1 = biHexStrings.toString();

			} catch(Exception e){

				Log.w("DeviceUtility", "Error while retrieving ODIN1");
			}       
		}

		return sOdin1;
	}
	
	/**
	 * Starts a new thread on every call, so the Play services lookup runs off the caller's thread.
	 */
	private static void initilizeAdvertiserId(){
		
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On failure the stack trace is printed and advertiserId stays null, so the next
				// getAdvertiserId call starts a fresh lookup.
				if (adInfo != null) {
					advertiserId = adInfo.getId();
				}
			}
		}).start();
	}
}
