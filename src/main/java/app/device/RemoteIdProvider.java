/*
 * Binder client interface for asking a remote service for an identity string. The proxy writes the
 * interface token and the three string arguments into a Parcel and sends them as the first call
 * transaction. It then reads back either an exception raised on the remote side or the result
 * string.
 */
package app.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface RemoteIdProvider extends IInterface {
    public String getIdentity(String serviceIdentification, String serviceMethodName, String originId) throws RemoteException;

    public abstract static class RemoteIdProviderStub extends Binder implements RemoteIdProvider {
        public static final int TRANSACTION_OFFSET = 0;

        public static class RemoteIdProviderProxy implements RemoteIdProvider {
            public IBinder remote;

            public RemoteIdProviderProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public String getIdentity(String serviceIdentification, String serviceMethodName, String originId) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeString(serviceIdentification);
                    data.writeString(serviceMethodName);
                    data.writeString(originId);
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before reading the
                    // string. The argument write order above must match the order the service
                    // reads them in.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
