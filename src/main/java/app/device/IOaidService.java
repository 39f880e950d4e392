/*
 * Declares a binder interface with one call that returns an identifier string, and a client proxy
 * that carries that call to a remote service. Proxy2 wraps an IBinder received from the other side
 * and marshals each call through a pair of parcels.
 */
package app.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface IOaidService extends IInterface {

    String getIdentifier() throws RemoteException;

    abstract class Stub extends Binder implements IOaidService {
        public static final int TRANSACTION_code;

        static {
            TRANSACTION_code = 0;
        }

        public static class Proxy2 implements IOaidService {

            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getIdentifier() throws RemoteException {
                // Both parcels are recycled in finally even when transact or readException throws;
                // flag 0 makes the call synchronous, and readException rethrows any exception the
                // remote side wrote before the string is read.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
