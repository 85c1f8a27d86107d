/*
 * Request body for Gson serialization that pairs a codec description with the device's Build
 * identity and the app's SDK credentials. Every value is fixed when the object is constructed:
 * field initializers read Build, and the constructor stringifies the given model and reads the
 * developer key, app device id and client version from static accessors. Later changes to any of
 * those sources are not reflected.
 */
package com.norratia.android.server.model.data;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.norratia.android.NorratiaCredentials;
import com.norratia.android.NorratiaStarter;
import com.norratia.android.Norratia;

public class BaseCodecRequestEntityModel {
    /**
     * Build values are read once per instance, when it is constructed.
     */
    @SerializedName(value = "device")
    String device = Build.DEVICE;

    @SerializedName(value = "board")
    String board = Build.BOARD;

    @SerializedName(value = "model")
    String model = Build.MODEL;

    @SerializedName(value = "android_version")
    int androidVersion = Build.VERSION.SDK_INT;

    @SerializedName(value = "codec_json")
    String codecJson;

    @SerializedName(value = "sdk_version")
    String sdkVersion;

    @SerializedName(value = "developer_key")
    String developerKey;

    @SerializedName(value = "app_device_id")
    String appDeviceId;

    @SerializedName(value = "client_version")
    String clientVersion;

    public BaseCodecRequestEntityModel(Object model) {
        // codecJson holds whatever model.toString() returns, and a null model throws
        // NullPointerException.
        codecJson = model.toString();
        // A fixed string sent as sdk_version, separate from client_version, which comes from
        // Norratia.version().
        sdkVersion = "1.7.0";
        developerKey = NorratiaCredentials.getDeveloperKey();
        appDeviceId = NorratiaStarter.getAppDeviceId();
        clientVersion = Norratia.version();
    }
}
