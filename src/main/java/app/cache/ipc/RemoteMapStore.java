/*
 * Defines a Binder call that carries two maps to another process: Proxy2 on the calling side
 * writes both maps into a parcel under transaction code 1, and Stub on the receiving side reads
 * them back in the same order and passes them to its own storeMaps. Code INTERFACE_TRANSACTION
 * answers with the descriptor, and other codes go to Binder.
 */
package app.cache.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

import java.util.Map;

/**
 * Binder interface that passes two maps to another process.
 */
public interface RemoteMapStore extends IInterface {
    public abstract static class Stub extends Binder implements RemoteMapStore {
        public static final int DEFAULT_CODE = 0;

        public Stub() {
            // The descriptor registered here, the one onTransact enforces and the token Proxy2
            // writes must be equal, or enforceInterface rejects the call.
            this.attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel rawData, Parcel replyData, int flags) throws RemoteException {
            final String DESCRIPTOR = StringDecoder.decode("");
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    replyData.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    rawData.enforceInterface(DESCRIPTOR);
                    // read input
                    final ClassLoader cl = this.getClass().getClassLoader();
                    // Arguments are evaluated left to right, so the first map read becomes infoMap
                    // and the second segmentMap, the order Proxy2 writes them.
                    storeMaps(rawData.readHashMap(cl), rawData.readHashMap(cl));
                    replyData.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, rawData, replyData, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements RemoteMapStore {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void storeMaps(Map infoMap, Map segmentMap) throws RemoteException {
                Parcel rawData = Parcel.obtain();
                Parcel replyData = Parcel.obtain();

                try {
                    rawData.writeInterfaceToken(StringDecoder.decode(""));
                    rawData.writeMap(infoMap);
                    rawData.writeMap(segmentMap);
                    if (!remote.transact(1, rawData, replyData, 0)) {
                        int defaultCode = DEFAULT_CODE;
                    }
                    // With flags 0 the transact call waits for the reply, which this reads to
                    // rethrow any exception the other side recorded.
                    replyData.readException();
                } finally {
                    // Both parcels return to the pool even if writing or the call throws.
                    replyData.recycle();
                    rawData.recycle();
                }
            }
        }
    }

    /**
     * Passes two parcelable maps to the remote side
     *
     * @param infoMap First map
     * @param segmentMap Second map
     * @throws RemoteException Remote exception
     */
    void storeMaps(Map infoMap, Map segmentMap) throws RemoteException;
}
