// Stand-in for the GDT SDK's downloaded-APK record.
package com.qq.e.ads.dfa;

public class GDTApk {
}
