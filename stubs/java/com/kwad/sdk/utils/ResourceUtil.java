// Stand-in for the KS ad SDK's by-name resource lookup.
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
