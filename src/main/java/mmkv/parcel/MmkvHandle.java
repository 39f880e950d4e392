/*
 * Parcelable carrier for an MMKV instance's mmap id, its two ashmem file descriptors and its crypt
 * key, so the instance can be passed through a Parcel. The public constructor copies these from a
 * live MMKV. writeToParcel writes the id, both descriptors wrapped as ParcelFileDescriptor, then
 * the key, and CREATOR reads them back in the same order and detaches the raw descriptors into a
 * new handle.
 */
package mmkv.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

/**
 * 引用MMKV对象
 */
public final class MmkvHandle implements Parcelable {

    public final String mmapId;
    /**
     * -1 means no descriptor is held.
     */
    public int ashmemFD = -1;
    public int ashmemMetaFD = -1;
    public String cryptKey = null;

    public MmkvHandle(MMKV kv) {
        this.mmapId = kv.mmapID();
        this.ashmemFD = kv.ashmemFD();
        this.ashmemMetaFD = kv.ashmemMetaFD();
        this.cryptKey = kv.cryptKey();
    }

    private MmkvHandle(String mmapID, int fd, int metaFD, String cryptKey) {
        this.mmapId = mmapID;
        this.ashmemFD = fd;
        this.ashmemMetaFD = metaFD;
        this.cryptKey = cryptKey;
    }

    public static final Creator<MmkvHandle> CREATOR = new Parcelable.Creator<MmkvHandle>() {
        @Override
        public MmkvHandle createFromParcel(Parcel source) {
            String mmapID = source.readString();
            ParcelFileDescriptor fdDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            ParcelFileDescriptor metaFdDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            String cryptKey = source.readString();
            if (fdDescriptor != null && metaFdDescriptor != null) {
                // detachFd hands ownership of each raw descriptor to this handle, so the
                // ParcelFileDescriptor no longer closes it.
                return new MmkvHandle(mmapID, fdDescriptor.detachFd(), metaFdDescriptor.detachFd(), cryptKey);
            }
            // A missing descriptor yields a null handle rather than one with -1 values.
            return null;
        }

        @Override
        public MmkvHandle[] newArray(int size) {
            return new MmkvHandle[size];
        }
    };

    @Override
    public int describeContents() {
        // Tells the framework that the parcel carries file descriptors.
        return CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(this.mmapId);
            ParcelFileDescriptor fdDescriptor = ParcelFileDescriptor.fromFd(this.ashmemFD);
            ParcelFileDescriptor metaFdDescriptor = ParcelFileDescriptor.fromFd(this.ashmemMetaFD);
            // fromFd duplicates each descriptor. With PARCELABLE_WRITE_RETURN_VALUE set, the
            // ParcelFileDescriptor closes that duplicate once written, so ashmemFD itself stays
            // open.
            int writeFlags = flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE;
            fdDescriptor.writeToParcel(dest, writeFlags);
            metaFdDescriptor.writeToParcel(dest, writeFlags);
            if (this.cryptKey != null) {
                dest.writeString(this.cryptKey);
            }
        } catch (IOException e) {
            // An invalid descriptor makes fromFd throw IOException, and the parcel then holds only
            // the id.
            e.printStackTrace();
        }
    }

}
