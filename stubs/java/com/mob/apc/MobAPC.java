// Stand-in for MobTech's cross-app messaging facade (com.mob.apc.MobAPC): hands on to the SDK's own
// com.mob.apc.ipc.ApcManager; the peers are the installed apps that carry com.mob.MobACService.
package com.mob.apc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.mob.MobACService;
import com.mob.apc.ipc.ApcManager;

import java.util.ArrayList;
import java.util.List;

public class MobAPC {
    private static volatile Context context;

    public interface MobAPCMessageListener {
        APCMessage onMessageReceive(String packageName, APCMessage message, long sourceId);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void addAPCMessageListener(String tag, MobAPCMessageListener listener) {
        ApcManager.getInstance().addListener(tag, listener);
    }

    public static APCMessage sendMessage(int type, String packageName, String tag, APCMessage message, long timeout)
            throws Throwable {
        return ApcManager.getInstance().sendMessage(type, packageName, tag, message, timeout);
    }

    /** The other installed apps that offer the cross-app service. */
    public static List<String> getMAPCServiceList() {
        List<String> out = new ArrayList<>();
        if (context == null) {
            return out;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            if (info.services == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            for (ServiceInfo service : info.services) {
                if (MobACService.class.getName().equals(service.name)) {
                    out.add(info.packageName);
                    break;
                }
            }
        }
        return out;
    }
}
