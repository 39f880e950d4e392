/*
 * Holds process-wide reporting settings and device details as public static volatile fields, so a
 * value written on one thread is seen by readers on others. Strings start empty, status starts at
 * -1 and networkType at 0.
 */
package app.report2;

public final class Config {

    public static volatile byte status=-1;
    public static volatile String userId="";
    public static volatile String appKey="";
    public static volatile String deviceId="";
    public static volatile String osVersion="";
    public static volatile String channel="";
    public static volatile String model="";
    public static volatile String brand="";
    public static volatile String sdkVersion="";
    public static volatile String packageName="";
    public static volatile String appVersion="";
    public static volatile int networkType=0;
    public static volatile String region="";
}
