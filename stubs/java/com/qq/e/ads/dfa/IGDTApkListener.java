// Stand-in for the GDT SDK's APK-manager listener (handed on to the GDT plugin, which isn't here).
package com.qq.e.ads.dfa;

public interface IGDTApkListener {
}
