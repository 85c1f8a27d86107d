package com.norratia.android.server.model.data;

import android.os.Build;

import com.thirdparty.json.annotations.JsonField;
import com.norratia.android.NorratiaCredentials;
import com.norratia.android.NorratiaStarter;
import com.norratia.android.Norratia;

/**
 * Device fields are read from Build when the object is created. codecJson is model.toString(), so
 * a null model throws NullPointerException.
 */
public class BaseCodecRequestEntityModel {
    @JsonField(value = "device")
    String device = Build.DEVICE;

    @JsonField(value = "board")
    String board = Build.BOARD;

    @JsonField(value = "model")
    String model = Build.MODEL;

    @JsonField(value = "android_version")
    int androidVersion = Build.VERSION.SDK_INT;

    @JsonField(value = "codec_json")
    String codecJson;

    @JsonField(value = "sdk_version")
    String sdkVersion;

    @JsonField(value = "developer_key")
    String developerKey;

    @JsonField(value = "app_device_id")
    String appDeviceId;

    @JsonField(value = "client_version")
    String clientVersion;

    public BaseCodecRequestEntityModel(Object model) {
        codecJson = model.toString();
        // A fixed string sent as sdk_version, separate from client_version, which comes from
        // Norratia.version().
        sdkVersion = "1.7.0";
        developerKey = NorratiaCredentials.getDeveloperKey();
        appDeviceId = NorratiaStarter.getAppDeviceId();
        clientVersion = Norratia.version();
    }
}
