/*
 * An exception with an integer error code, a detail message and an extra message. It implements
 * Parcelable so it can cross Android process boundaries. writeToParcel and the Parcel constructor
 * must handle the three fields in the same order. Other constructors build the message from text
 * or from a cause.
 */
package app.download.exception;

import android.os.Parcel;
import android.os.Parcelable;

import app.crypto2.StringDecoder;
import app.download.file2.DownloadUtils;
import app.text.StringAppender;

public class DownloadException extends Exception implements Parcelable {
    static {
        StringDecoder.decode("");
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the Parcel
     * constructor below.
     */
    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        @Override
        public DownloadException createFromParcel(Parcel parcel) {
            return new DownloadException(parcel);
        }

        @Override
        public DownloadException[] newArray(int i) {
            return new DownloadException[i];
        }
    };
    public int code;
    public String detailMessage;
    public String extraMessage = "";

    public DownloadException() {
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        StringAppender.appendCode(sb, this.code, "");
        return StringAppender.appendField(sb, this.detailMessage, '\'', '}');
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order code, detailMessage, extraMessage must match the read order in the
        // Parcel constructor, or fields come back shifted.
        parcel.writeInt(this.code);
        parcel.writeString(this.detailMessage);
        parcel.writeString(this.extraMessage);
    }

    public DownloadException(int code, String message) {
        // The same buildMessage call runs twice, once for the Throwable message and once for
        // detailMessage.
        super(StringAppender.buildMessage("", new StringBuilder(), message));
        this.detailMessage = StringAppender.buildMessage("", new StringBuilder(), message);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        // Only the cause's text, from DownloadUtils.getErrorText, is kept; the Throwable is not
        // attached as this exception's cause.
        this(code, DownloadUtils.getErrorText(cause));
    }

    public DownloadException(Parcel parcel) {
        // The implicit no-argument super call leaves getMessage null after unparcelling; only
        // detailMessage carries the text across.
        this.code = parcel.readInt();
        this.detailMessage = parcel.readString();
        this.extraMessage = parcel.readString();
    }
}
