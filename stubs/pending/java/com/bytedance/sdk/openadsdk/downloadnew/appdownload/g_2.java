package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.app.Dialog;

import android.content.Context;

import android.graphics.drawable.Drawable;

// Stand-in for the TT ad SDK's g_2 (not in the first commit); called members only.
// Used by CrashReporter.
public class g_2 {
    public static void e() {}
    public void a(int duration, Context context, e.v.a.a.a.d.d_2 task, String message, Drawable drawable, int param) {}
    public Dialog b(e.v.a.a.a.f.b param) { return null; }
    public void run() {}
}
