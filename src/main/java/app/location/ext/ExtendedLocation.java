/*
 * Extends the platform Location with about thirty public descriptive fields and keeps its own
 * copies of latitude and longitude, which the overridden getters return instead of the base
 * values. Instances travel between components as a Parcel: writeToParcel writes the base Location
 * and then the extra fields in one fixed order, and CREATOR rebuilds them by reading that same
 * order back. clone builds a fresh copy through the Location copy constructor, then copies every
 * extra field and duplicates the LocationExtras object. buildJson renders the fields at three
 * detail levels, and toJsonString turns the result into text, or null when building fails.
 */
package app.location.ext;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.report2.CrashReporter2;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ExtendedLocation extends Location implements Parcelable, Cloneable {
    /**
     * Shadow copies of the coordinates that getLatitude and getLongitude return. Only the
     * constructors, setLatitude, setLongitude, clone and CREATOR keep them in step with the base
     * Location.
     */
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public String group = "";
    public String region = "";
    public String title = "";
    /**
     * Separate from the Bundle returned by getExtras. clone copies both, but writeToParcel does
     * not write this object, so a copy rebuilt from a parcel gets a fresh default instance.
     */
    public LocationExtras extras = new LocationExtras();
    public String version = StringDecoder.decode("");
    public String summary = "";
    public String category = "";
    public int format = 1;
    public String detail = "";
    public String address = "";
    public String city = "";
    public String country = "";
    public String tag = "";
    public String note = "";
    public String placeId = "";
    public boolean enabled = true;
    /**
     * Zero means unset. setType accepts a new value only while this is still zero, and getLabel
     * appends the subtype only when it is nonzero.
     */
    public int type = 0;
    public String typeLabel = StringDecoder.decode("");
    public String subtype = "";
    public int precision = 0;
    public boolean verified = false;
    public int sourceCode = 0;
    public String zone = "";
    /**
     * Defaults to -1 rather than 0. It is parcelled and cloned, but neither buildJson nor toString
     * outputs it.
     */
    public int level = -1;
    public int extraFlags;
    public String extraText = "";
    public boolean mock = false;
    public String cellId = "";

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public static final Creator<ExtendedLocation> CREATOR =
            new Creator<ExtendedLocation>() {
                @Override
                public ExtendedLocation createFromParcel(Parcel parcel) {
                    // The base Location state comes first in the parcel, matching the
                    // super.writeToParcel call that starts writeToParcel. The reads below must
                    // follow the exact order and types of the writes there, or every later field
                    // is read from the wrong position.
                    Location location = Location.CREATOR.createFromParcel(parcel);
                    // The copy constructor seeds latitude and longitude from the base values, and
                    // the parcelled shadow values read below then overwrite them.
                    ExtendedLocation extendedLocation = new ExtendedLocation(location);
                    extendedLocation.tag = parcel.readString();
                    extendedLocation.note = parcel.readString();
                    extendedLocation.zone = parcel.readString();
                    extendedLocation.placeId = parcel.readString();
                    extendedLocation.summary = parcel.readString();
                    extendedLocation.detail = parcel.readString();
                    extendedLocation.region = parcel.readString();
                    extendedLocation.category = parcel.readString();
                    extendedLocation.type = parcel.readInt();
                    extendedLocation.typeLabel = parcel.readString();
                    extendedLocation.cellId = parcel.readString();
                    // Booleans travel as ints, and any nonzero value reads as true, which matches
                    // the 1 or 0 that writeToParcel writes.
                    extendedLocation.mock = parcel.readInt() != 0;
                    extendedLocation.enabled = parcel.readInt() != 0;
                    extendedLocation.latitude = parcel.readDouble();
                    extendedLocation.subtype = parcel.readString();
                    extendedLocation.precision = parcel.readInt();
                    extendedLocation.longitude = parcel.readDouble();
                    extendedLocation.verified = parcel.readInt() != 0;
                    extendedLocation.country = parcel.readString();
                    extendedLocation.group = parcel.readString();
                    extendedLocation.title = parcel.readString();
                    extendedLocation.address = parcel.readString();
                    extendedLocation.sourceCode = parcel.readInt();
                    extendedLocation.level = parcel.readInt();
                    extendedLocation.city = parcel.readString();
                    extendedLocation.extraText = parcel.readString();
                    extendedLocation.version = parcel.readString();
                    extendedLocation.format = parcel.readInt();
                    extendedLocation.extraFlags = parcel.readInt();
                    return extendedLocation;
                }

                @Override
                public ExtendedLocation[] newArray(int size) {
                    return new ExtendedLocation[size];
                }
            };

    /**
     * Copies the base Location state and seeds the coordinate shadows from it. Every other extra
     * field keeps its initializer value.
     */
    public ExtendedLocation(Location location) {
        super(location);
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * The coordinate shadows stay at 0.0 until setLatitude or setLongitude is called, because the
     * base constructor does not touch them.
     */
    public ExtendedLocation(String provider) {
        super(provider);
    }

    @Override
    public ExtendedLocation clone() {
        try {
            // The result of Object.clone is discarded and any failure is ignored. The copy is
            // built through the constructor below instead.
            super.clone();
        } catch (Throwable unused) {
        }
        // The copy constructor already carries over the base Location state, so only the fields
        // declared in this class are copied afterwards.
        ExtendedLocation extendedLocation = new ExtendedLocation(this);
        try {
            extendedLocation.latitude = this.latitude;
            extendedLocation.longitude = this.longitude;
            extendedLocation.tag = this.tag;
            extendedLocation.note = this.note;
            extendedLocation.zone = this.zone;
            extendedLocation.placeId = this.placeId;
            extendedLocation.summary = this.summary;
            extendedLocation.detail = this.detail;
            extendedLocation.region = this.region;
            extendedLocation.category = this.category;
            // The new object's type is still 0, so setType accepts the value. It also computes a
            // label, which the next line replaces with this object's own typeLabel.
            extendedLocation.setType(this.type);
            extendedLocation.typeLabel = this.typeLabel;
            // Going through setCellId validates the value again, so a cellId that was assigned
            // directly and is not numeric after cleanup becomes null in the copy.
            extendedLocation.setCellId(this.cellId);
            extendedLocation.mock = this.mock;
            extendedLocation.enabled = this.enabled;
            extendedLocation.subtype = this.subtype;
            extendedLocation.precision = this.precision;
            extendedLocation.verified = this.verified;
            extendedLocation.country = this.country;
            extendedLocation.group = this.group;
            extendedLocation.title = this.title;
            extendedLocation.address = this.address;
            extendedLocation.sourceCode = this.sourceCode;
            extendedLocation.level = this.level;
            extendedLocation.city = this.city;
            extendedLocation.extraText = this.extraText;
            // Copies the Bundle of the base Location. The LocationExtras object below is
            // duplicated through its own clone, so the two instances do not share it.
            extendedLocation.setExtras(getExtras());
            if (this.extras != null) {
                extendedLocation.extras = this.extras.clone();
            }
            extendedLocation.version = this.version;
            extendedLocation.format = this.format;
            extendedLocation.extraFlags = this.extraFlags;
        } catch (Throwable th) {
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return extendedLocation;
    }

    /**
     * For example, on a fresh object setType(5) stores 5 with the case-5 label, and a later
     * setType(7) returns early and leaves 5. setType(0) assigns the case-0 label but keeps type 0,
     * so a nonzero type can still be set afterwards. Values with no case (16, 17, 20 to 32,
     * negatives, 34 and up) get the label chosen before the switch. Assigning the public type
     * field directly skips all of this and leaves typeLabel as it was.
     */
    public void setType(int type) {
        // the type and its label are only assigned while the type is still unset
        if (this.type != 0) {
            return;
        }
        String label = StringDecoder.decode("");
        switch (type) {
            case 0:
                label = StringDecoder.decode("");
                break;
            case 1:
                label = StringDecoder.decode("");
                break;
            case 2:
                label = StringDecoder.decode("");
                break;
            case 3:
                label = StringDecoder.decode("");
                break;
            case 4:
                label = StringDecoder.decode("");
                break;
            case 5:
                label = StringDecoder.decode("");
                break;
            case 6:
                label = StringDecoder.decode("");
                break;
            case 7:
                label = StringDecoder.decode("");
                break;
            case 8:
                label = StringDecoder.decode("");
                break;
            case 9:
                label = StringDecoder.decode("");
                break;
            case 10:
                label = StringDecoder.decode("");
                break;
            case 11:
                label = StringDecoder.decode("");
                break;
            case 12:
                label = StringDecoder.decode("");
                break;
            case 13:
                label = StringDecoder.decode("");
                break;
            case 14:
                label = StringDecoder.decode("");
                break;
            case 15:
                label = StringDecoder.decode("");
                break;
            case 18:
                label = StringDecoder.decode("");
                break;
            case 19:
                label = StringDecoder.decode("");
                break;
            case 33:
                label = StringDecoder.decode("");
                break;
            default:
                break;
        }
        this.typeLabel = label;
        this.type = type;
    }

    /**
     * The content depends on mode. Mode 1 adds the descriptive fields plus altitude, speed,
     * bearing and time, mode 2 adds only the time, and mode 3 adds nothing extra. All three then
     * add a shared block of provider, coordinates, accuracy, enabled, mock and version. Any other
     * mode returns an empty object. If a put fails, the error is reported and null is returned,
     * for example when a coordinate is NaN or infinite, which JSONObject rejects.
     */
    public JSONObject buildJson(int mode) {
        JSONObject json;
        try {
            json = new JSONObject();
            switch (mode) {
                case 1:
                    // Kept in its own try, so a failure here loses at most altitude, speed and
                    // bearing, and the remaining fields are still written.
                    try {
                        json.put(StringDecoder.decode(""), super.getAltitude());
                        json.put(StringDecoder.decode(""), super.getSpeed());
                        json.put(StringDecoder.decode(""), super.getBearing());
                    } catch (Throwable unused) {
                    }
                    // On the platform JSONObject a null value removes the key, so string fields
                    // that are null, as readString can return, are simply absent.
                    json.put(StringDecoder.decode(""), this.detail);
                    json.put(StringDecoder.decode(""), this.tag);
                    json.put(StringDecoder.decode(""), this.region);
                    json.put(StringDecoder.decode(""), this.title);
                    json.put(StringDecoder.decode(""), this.summary);
                    json.put(StringDecoder.decode(""), this.category);
                    json.put(StringDecoder.decode(""), this.address);
                    json.put(StringDecoder.decode(""), this.city);
                    json.put(StringDecoder.decode(""), this.country);
                    json.put(StringDecoder.decode(""), this.group);
                    json.put(StringDecoder.decode(""), this.type);
                    json.put(StringDecoder.decode(""), this.typeLabel);
                    json.put(StringDecoder.decode(""), this.precision);
                    json.put(StringDecoder.decode(""), this.subtype);
                    json.put(StringDecoder.decode(""), this.zone);
                    json.put(StringDecoder.decode(""), this.note);
                    json.put(StringDecoder.decode(""), this.placeId);
                    json.put(StringDecoder.decode(""), this.cellId);
                    json.put(StringDecoder.decode(""), this.extraText);
                    json.put(StringDecoder.decode(""), getTime());
                    break;
                case 2:
                    json.put(StringDecoder.decode(""), getTime());
                    break;
                case 3:
                    break;
                default:
                    // Unknown modes stop here and skip the shared block below.
                    return json;
            }
            // Reached from modes 1, 2 and 3. The coordinates come from the shadow fields, while
            // provider and accuracy come from the base Location.
            json.put(StringDecoder.decode(""), super.getProvider());
            json.put(StringDecoder.decode(""), this.longitude);
            json.put(StringDecoder.decode(""), this.latitude);
            json.put(StringDecoder.decode(""), super.getAccuracy());
            json.put(StringDecoder.decode(""), this.enabled);
            json.put(StringDecoder.decode(""), this.mock);
            json.put(StringDecoder.decode(""), this.version);
        } catch (Throwable th) {
            json = null;
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
            return json;
        }
        return json;
    }

    /**
     * Starts with typeLabel. For a nonzero type it appends a separator and a prefixed subtype, so
     * type 0 yields the label alone even when subtype is set.
     */
    public String getLabel() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.typeLabel);
        if (this.type != 0) {
            sb.append(StringDecoder.decode(""));
            sb.append(new StringBuilder(StringDecoder.decode("")).append(this.subtype).toString());
        }
        return sb.toString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty value is stored as given. Otherwise a fixed substring is removed and the
     * rest must parse as an int. If it does not, as with a remainder containing letters or a
     * number above 2147483647, the error is reported and null is stored. The parse is only a
     * check, and the cleaned string itself is what gets kept.
     */
    public void setCellId(String cellId) {
        if (!TextUtils.isEmpty(cellId)) {
            cellId = cellId.replace(StringDecoder.decode(""), "");
            try {
                Integer.parseInt(cellId);
            } catch (Throwable th) {
                CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
                cellId = null;
            }
        }
        this.cellId = cellId;
    }

    /**
     * Uses mode 1, the fullest of the three layouts.
     */
    public String toJsonString() {
        return toJsonString(1);
    }

    public float getAccuracy() {
        return super.getAccuracy();
    }

    public double getAltitude() {
        return super.getAltitude();
    }

    public float getBearing() {
        return super.getBearing();
    }

    /**
     * Returns the shadow field, not the base Location value.
     */
    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getProvider() {
        return super.getProvider();
    }

    public float getSpeed() {
        return super.getSpeed();
    }

    /**
     * Returns null rather than an empty string when buildJson throws or returns null. An unknown
     * mode yields the text of an empty object.
     */
    public String toJsonString(int mode) {
        JSONObject json;
        try {
            json = buildJson(mode);
        } catch (Throwable th) {
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
            json = null;
        }
        if (json == null) {
            return null;
        }
        return json.toString();
    }

    /**
     * Updates the base Location and the shadow field together, so getLatitude and the base class
     * agree.
     */
    public void setLatitude(double latitude) {
        super.setLatitude(latitude);
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        super.setLongitude(longitude);
        this.longitude = longitude;
    }

    /**
     * Appends one labelled entry per field, with no trailing separator after the last one. If
     * anything throws, the text built so far is returned.
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.latitude).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.longitude).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.title).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.version).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.summary).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.category).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.detail).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.tag).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.note).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.region).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.address).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.group).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.city).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.country).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.zone).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.placeId).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.cellId).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.type).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.typeLabel).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.subtype).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.extraText).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.precision).append(StringDecoder.decode("")).toString());
            stringBuffer.append(new StringBuilder(StringDecoder.decode("")).append(this.extraFlags).toString());
        } catch (Throwable unused) {
        }
        return stringBuffer.toString();
    }

    /**
     * CREATOR reads these values back in exactly this order, so adding, removing or reordering a
     * write needs the same change there. An exception is reported and swallowed, which leaves the
     * parcel holding only what was written before it.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            super.writeToParcel(parcel, flags);
            parcel.writeString(this.tag);
            parcel.writeString(this.note);
            parcel.writeString(this.zone);
            parcel.writeString(this.placeId);
            parcel.writeString(this.summary);
            parcel.writeString(this.detail);
            parcel.writeString(this.region);
            parcel.writeString(this.category);
            parcel.writeInt(this.type);
            parcel.writeString(this.typeLabel);
            parcel.writeString(this.cellId);
            parcel.writeInt(this.mock ? 1 : 0);
            parcel.writeInt(this.enabled ? 1 : 0);
            parcel.writeDouble(this.latitude);
            parcel.writeString(this.subtype);
            parcel.writeInt(this.precision);
            parcel.writeDouble(this.longitude);
            // Uses the same 1 or 0 encoding as the other booleans, written in inverted form.
            parcel.writeInt(!this.verified ? 0 : 1);
            parcel.writeString(this.country);
            parcel.writeString(this.group);
            parcel.writeString(this.title);
            parcel.writeString(this.address);
            parcel.writeInt(this.sourceCode);
            parcel.writeInt(this.level);
            parcel.writeString(this.city);
            parcel.writeString(this.extraText);
            parcel.writeString(this.version);
            parcel.writeInt(this.format);
            parcel.writeInt(this.extraFlags);
        } catch (Throwable th) {
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
