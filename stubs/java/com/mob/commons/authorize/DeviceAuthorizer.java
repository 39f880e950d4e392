// Stand-in for MobTech's device authorizer (com.mob.commons.authorize.DeviceAuthorizer): the SDKs may
// work once the user granted the privacy policy; the device's authorization id is a random id kept in
// the SDK's preferences.
package com.mob.commons.authorize;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

public class DeviceAuthorizer {

    public static boolean isClear() {
        return MobSDK.isPolicyGranted();
    }

    public static synchronized String authorize(Object product) {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("mob_authorizer", Context.MODE_PRIVATE);
        String id = prefs.getString("duid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("duid", id).apply();
        }
        return id;
    }
}
