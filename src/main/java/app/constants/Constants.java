/*
 * Holds process-wide static state: apdid, which DeviceFingerprint.saveApdid fills, and an init
 * flag. Loading the class runs StringDecoder.decode on a series of literals and discards every
 * result.
 */
package app.constants;

import app.crypto2.StringDecoder;

public class Constants {
    /**
     * Set by DeviceFingerprint.saveApdid right after it writes the same non-empty value to the
     * default shared preferences.
     */
    public static String apdid;
    public static boolean init = false;

    static {
        // Each return value is dropped, so this block's effect rests entirely on what
        // StringDecoder.decode does when called.
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }
}
