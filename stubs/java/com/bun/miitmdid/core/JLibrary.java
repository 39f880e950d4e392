// Stand-in for the MSA OAID SDK's native loader entry: there is no native library here, it only
// keeps the context it was given.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
