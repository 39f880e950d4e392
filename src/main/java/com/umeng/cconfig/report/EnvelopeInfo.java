/*
 * Holds one report envelope and the JSON key for each field. buildEnvelopes fills an instance and
 * writes each field under its matching key, and the keys are decoded once, when the class is
 * initialised.
 */
package com.umeng.cconfig.report;

import app.crypto2.StringDecoder;

/**
 * 信封
 */

public final class EnvelopeInfo {
    public String umId;
    public String appKey;
    public Long timestamp;
    public Integer type;
    public Integer subtype;
    public String data;
    public String extra;
    public static String keyAppkey = StringDecoder.decode("");
    public static String keyUmid = StringDecoder.decode("");
    public static String keyType = StringDecoder.decode("");
    public static String keySubtype = StringDecoder.decode("");
    public static String keyTimestamp = StringDecoder.decode("");
    public static String keyData = StringDecoder.decode("");
    public static String keyExtra = StringDecoder.decode("");

}
