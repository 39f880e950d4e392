// Stand-in for the GDT SDK's hybrid-ad settings.
package com.qq.e.ads.hybrid;

public class HybridADSetting {
}
