/*
 * Holds an immutable string key/value pair that can be sent through a Parcel; equality and hashing
 * use both strings, while ordering uses the key alone.
 */
package app.download.segment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.text.StringAppender;

public class ResourceKey implements Parcelable, Comparable {
    public static final Creator<ResourceKey> CREATOR = new Creator<ResourceKey>() {
        public ResourceKey createFromParcel(Parcel source) {
            return new ResourceKey(source);
        }

        public ResourceKey[] newArray(int size) {
            return new ResourceKey[size];
        }
    };
    public final String key;
    public final String value;

    public ResourceKey(String key2, String value2) {
        this.key = key2;
        this.value = value2;
    }

    /**
     * This object sorts after anything that is not a ResourceKey (result 1). Equal keys, including
     * two nulls, give 0, and a null key sorts first. Otherwise the String comparison is reduced to
     * -1, 0 or 1.
     */
    public int compareTo(Object o) {
        if (!(o instanceof ResourceKey)) {
            return 1;
        }
        if (TextUtils.equals(this.key, ((ResourceKey) o).key)) {
            return 0;
        }
        if (this.key == null) {
            return -1;
        }
        int diff = this.key.compareTo(((ResourceKey) o).key);
        return diff > 0 ? 1 : diff < 0 ? -1 : 0;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ResourceKey.class != o.getClass()) {
            return false;
        }
        ResourceKey that = (ResourceKey) o;
        if (!TextUtils.equals(this.key, that.key) || !TextUtils.equals(this.value, that.value)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Null parts hash as 0, matching TextUtils.equals treating two nulls as equal, so equal
        // pairs get equal hashes.
        return ((this.key != null ? this.key.hashCode() : 0) * 31) + (this.value != null ? this.value.hashCode() : 0);
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(app.crypto2.StringDecoder.decode(""));
        StringAppender.appendWithCharAndText(s, this.key, '\'', "");
        return StringAppender.appendCharsAndBuild(s, this.value, '\'', '}');
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, the order in which the Parcel constructor reads
        // them.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public ResourceKey(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }
}
