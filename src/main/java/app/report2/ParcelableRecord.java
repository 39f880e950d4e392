package app.report2;

import android.os.Parcel;
import android.os.Parcelable;

/** The trace of one locate call (where it stopped, the host used, timings), handed back to the client. */
public class ParcelableRecord implements Parcelable {
    public String tag = "";
    public String source = "";
    public String channel = "";
    public String message = "";
    public String hostState = "";
    public String extra = "";
    public long timestamp;
    public long duration;
    public long firstTime;

    public ParcelableRecord() {
    }

    protected ParcelableRecord(Parcel in) {
        tag = in.readString();
        source = in.readString();
        channel = in.readString();
        message = in.readString();
        hostState = in.readString();
        extra = in.readString();
        timestamp = in.readLong();
        duration = in.readLong();
        firstTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(tag);
        out.writeString(source);
        out.writeString(channel);
        out.writeString(message);
        out.writeString(hostState);
        out.writeString(extra);
        out.writeLong(timestamp);
        out.writeLong(duration);
        out.writeLong(firstTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        @Override
        public ParcelableRecord createFromParcel(Parcel in) {
            return new ParcelableRecord(in);
        }

        @Override
        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };
}
