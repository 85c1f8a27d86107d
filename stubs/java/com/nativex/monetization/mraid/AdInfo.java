// Stand-in for the NativeX SDK's ad info: which placement the ad is for, its id, the server it
// came from, and whether it plays audio.
package com.nativex.monetization.mraid;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

    private final String placement;
    private final String adId;
    private final String server;
    private final boolean playsAudio;

    public AdInfo(String placement, String adId, String server, boolean playsAudio) {
        this.placement = placement;
        this.adId = adId;
        this.server = server;
        this.playsAudio = playsAudio;
    }

    public boolean willPlayAudio() {
        return playsAudio;
    }

    public String toString(int indentSpaces) throws JSONException {
        JSONObject json = new JSONObject().put("placement", placement).put("adId", adId)
                .put("server", server).put("willPlayAudio", playsAudio);
        return indentSpaces > 0 ? json.toString(indentSpaces) : json.toString();
    }

    @Override
    public String toString() {
        return "AdInfo " + placement + " " + adId;
    }
}
