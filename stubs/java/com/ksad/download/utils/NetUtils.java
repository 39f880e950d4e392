// Stand-in for the KS downloader's network helper.
package com.ksad.download.utils;

import android.content.Context;

import com.kwad.sdk.utils.NetworkUtils;

public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
