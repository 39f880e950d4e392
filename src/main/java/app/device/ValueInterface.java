/*
 * A Binder interface with one string getter. Its Proxy2 forwards getValue to the remote binder as
 * transaction code 3 with an interface token and reads a string back. Stub contributes only the
 * VERSION constant, which SecondaryIdServiceProvider's converter reads.
 */
package app.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface ValueInterface extends IInterface {
    String getValue() throws RemoteException;

    abstract class Stub extends Binder implements ValueInterface {
        public static final int VERSION = 0;

        public static class Proxy2 implements ValueInterface {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    // Sends code 3, not FIRST_CALL_TRANSACTION (1) as IdInterface's proxy does;
                    // any exception written by the remote side is rethrown by readException.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Parcels are recycled in finally, so they return to the pool even when the
                    // remote call throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }


    }
}
