/*
 * Holds a small group of settings attached to an ExtendedLocation. Its defaults are set in the
 * constructor, and clone copies every field into a new instance.
 */
package app.location.ext;

import app.report2.CrashReporter2;
import app.crypto2.StringDecoder;

import app.location.ext.LocationConfig.LocationSource;

public class LocationExtras implements Cloneable {
    public boolean enabled;
    public int accuracyLevel;
    public int mode;
    public String text;
    public long timestamp;
    public boolean flag;
    public LocationSource source;

    public LocationExtras() {
        this.enabled = false;
        this.accuracyLevel = 2;
        this.mode = 0;
        this.text = StringDecoder.decode("");
        this.timestamp = 0L;
        this.flag = false;
        this.source = LocationSource.DEFAULT;
    }

    /**
     * Builds the copy with the constructor and then overwrites each field, so text and source end
     * up as the same references. A failure is reported, and the copy is returned with whatever
     * fields were copied so far.
     */
    public LocationExtras clone() {
        LocationExtras locationExtras = new LocationExtras();
        try {
            super.clone();
        } catch (Throwable unused) {
        }
        try {
            locationExtras.accuracyLevel = this.accuracyLevel;
            locationExtras.mode = this.mode;
            locationExtras.enabled = this.enabled;
            locationExtras.timestamp = this.timestamp;
            locationExtras.text = this.text;
            locationExtras.source = this.source;
            locationExtras.flag = this.flag;
        } catch (Throwable th) {
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return locationExtras;
    }
}
