/*
 * A Binder interface with one call that returns a string. Its nested Proxy2 makes that call across
 * processes: it writes an interface token, sends FIRST_CALL_TRANSACTION and reads a string from
 * the reply. Stub itself adds only a VERSION constant and never implements the call.
 */
package app.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface IdInterface extends IInterface {
    String getId() throws RemoteException;

    abstract class Stub extends Binder implements IdInterface {

        public static class Proxy2 implements IdInterface {
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }


        public static final int VERSION = 0;
    }
}
