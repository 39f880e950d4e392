// Stand-in for the payment-security SDK's phone identifiers record (com.alipay.apmobilesecuritysdk):
// IMEI, IMSI, MAC address, a spare slot and the Android id.
package com.alipay.apmobilesecuritysdk.storage;

public class f_2 {
    private final String imei;
    private final String imsi;
    private final String mac;
    private final String spare;
    private final String androidId;

    public f_2(String imei, String imsi, String mac, String spare, String androidId) {
        this.imei = imei;
        this.imsi = imsi;
        this.mac = mac;
        this.spare = spare;
        this.androidId = androidId;
    }

    public String a() { return imei; }
    public String b() { return imsi; }
    public String c() { return mac; }
    public String d() { return spare; }
    public String e() { return androidId; }
}
