// Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng:easyphotos, not served): start(requestCode)
// opens the stand-in picker (ui.EasyPhotosActivity), which picks through the system's own picker and
// answers the caller's request with the chosen photos.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;

public final class AlbumBuilder {
    public enum StartupType {
        ALBUM
    }

    public static AlbumBuilder instance;

    private final WeakReference<Activity> activity;
    private final StartupType startupType;

    public AlbumBuilder(Activity activity, StartupType startupType) {
        this.activity = new WeakReference<>(activity);
        this.startupType = startupType;
    }

    public static void clear() {
        instance = null;
    }

    public void start(int requestCode) {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        host.startActivityForResult(new Intent(host, EasyPhotosActivity.class), requestCode);
    }
}
