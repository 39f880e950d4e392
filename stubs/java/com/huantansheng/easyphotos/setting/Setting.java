// Stand-in for EasyPhotos' Setting (com.huantansheng:easyphotos, not served): the album's settings,
// set by the caller before AlbumBuilder.start. Only the fields the app sets; count is the most photos
// the stand-in picker returns.
package com.huantansheng.easyphotos.setting;

import android.view.View;

import com.huantansheng.easyphotos.engine.ImageEngine;

import java.lang.ref.WeakReference;

public final class Setting {
    public static ImageEngine imageEngine = null;
    public static int count = 1;
    public static boolean showPuzzleMenu = true;
    public static String fileProviderAuthority = null;
    public static WeakReference<View> photosAdView = null;
    public static WeakReference<View> albumItemsAdView = null;
    public static boolean photoAdIsOk = false;
    public static boolean albumItemsAdIsOk = false;

    private Setting() {
    }
}
