package com.veldatro.plugins.permission;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.veldatro.plugins.utilities.Util;

import java.lang.reflect.Type;

/**
 * One runtime permission as the permission flows see it, and as Unity receives it in JSON. Whether
 * it is new (never refused with a rationale, so it may still be asked the first time) is kept in
 * preferences, so every PermissionInfo for the same name agrees. The grant is read when the JSON is
 * written, so Unity gets the state at the time of the reply.
 */
@JsonAdapter(PermissionInfo.Serializer.class)
public class PermissionInfo {

    private static final String PREF_NOT_NEW = "rg_permission_not_new_";

    private final transient Context context;
    private final String name;
    private final String displayableName;
    private final String educationMessage;
    private final boolean isRequired;

    public PermissionInfo(Context context, String name) {
        this(context, name, null, null, false);
    }

    public PermissionInfo(Context context, String name, String displayableName, String educationMessage, boolean isRequired) {
        this.context = context;
        this.name = name;
        this.displayableName = displayableName;
        this.educationMessage = educationMessage;
        this.isRequired = isRequired;
    }

    public String getName() {
        return name;
    }

    public String getDisplayableName() {
        return displayableName;
    }

    public String getEducationMessage() {
        return educationMessage;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isPermissionGranted() {
        return PermissionManager.isPermissionGranted(context, name);
    }

    public boolean canAskPermission(Activity activity) {
        return PermissionManager.canAskPermission(activity, name);
    }

    public boolean getIsPermissionNew() {
        return Util.getIntFromSharedPref(context, PREF_NOT_NEW + name) == 0;
    }

    public void setIsPermissionNew(boolean isPermissionNew) {
        Util.putIntInSharedPref(context, PREF_NOT_NEW + name, isPermissionNew ? 0 : 1);
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }

    static class Serializer implements JsonSerializer<PermissionInfo> {
        @Override
        public JsonElement serialize(PermissionInfo info, Type type, JsonSerializationContext jsonContext) {
            JsonObject json = new JsonObject();
            json.addProperty("name", info.name);
            json.addProperty("displayableName", info.displayableName);
            json.addProperty("educationMessage", info.educationMessage);
            json.addProperty("isRequired", info.isRequired);
            json.addProperty("isPermissionGranted", info.isPermissionGranted());
            json.addProperty("isPermissionNew", info.getIsPermissionNew());
            return json;
        }
    }
}
