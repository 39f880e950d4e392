/*
 * Holds one device's details for a report, along with the JSON key for each field. buildDeviceInfo
 * in EnvelopeBuilder fills the instance fields and writes each one under its matching key. The
 * keys are decoded once, when the class is initialised.
 */
package com.umeng.cconfig.report;

import app.crypto2.StringDecoder;

/**
 * 设备信息
 */

public final class DeviceInfo {
    public String umId;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public String channel;
    public String osVersion;
    public String brand;
    public String model;
    public String country;
    /**
     * Boxed so they can go straight into a JSONObject; width comes from index 0 and height from
     * index 1 of the resolution array.
     */
    public Integer width;
    public Integer height;
    public String language;
    public String imprint;
    public static String keyUmid = StringDecoder.decode("");
    public static String keyAppkey = StringDecoder.decode("");
    public static String keyAppVersion = StringDecoder.decode("");
    public static String keySdkVersion = StringDecoder.decode("");
    public static String keyChannel = StringDecoder.decode("");
    public static String keyOsVersion = StringDecoder.decode("");
    public static String keyBrand = StringDecoder.decode("");
    public static String keyModel = StringDecoder.decode("");
    public static String keyCountry = StringDecoder.decode("");
    public static String keyWidth = StringDecoder.decode("");
    public static String keyHeight = StringDecoder.decode("");
    public static String keyLanguage = StringDecoder.decode("");
    public static String keyImprint = StringDecoder.decode("");
}
