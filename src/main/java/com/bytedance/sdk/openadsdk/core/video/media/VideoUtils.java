/*
 * Small helpers for video UI: a clamped progress percentage, a two-part duration label with zero
 * padding, and switching system UI flags between visible and full screen according to the API
 * level.
 */
package com.bytedance.sdk.openadsdk.core.video.media;

import android.os.Build;
import android.view.View;

import app.crypto2.StringDecoder;

public class VideoUtils {
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int calcPercent(long current, long total) {
        // Double division avoids long overflow. A total of 0 or less yields 0, and the result is
        // clamped to 0..100, so 150 of 100 gives 100.
        int percent = total > 0 ? (int) ((current * 1.0 / total) * 100) : 0;
        return Math.min(Math.max(0, percent), 100);
    }

    public static String formatDuration(long ms) {
        StringBuilder sb = new StringBuilder();
        // Minutes are not capped at an hour. For example, 3,725,000 ms gives 62 minutes and 5
        // seconds, shown as 62 and 05 around the separator.
        long minutes = ms / (60 * 1000);
        long seconds = (ms % (60 * 60 * 1000) % (60 * 1000)) / 1000;
        if (minutes >= 10) {
            sb.append(minutes);
        } else if (minutes > 0) {
            sb.append(0);
            sb.append(minutes);
        } else {
            sb.append(0);
            sb.append(0);
        }

        sb.append(StringDecoder.decode(""));
        if (seconds >= 10) {
            sb.append(seconds);
        } else if (seconds > 0) {
            sb.append(0);
            sb.append(seconds);
        } else {
            sb.append(0);
            sb.append(0);
        }
        return sb.toString();
    }

    public static void setSystemUiHidden(View view, boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // API 19 and above use immersive full screen with hidden navigation. API 16 to 18 use
            // low profile plus full screen, and older versions only dim to low profile.
            if (sdkVersion >= 19) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (sdkVersion >= 16) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
