/*
 * Defines a three-call Binder interface for reading and writing a name and reading an int array,
 * with a stub that serves calls in its own process and a proxy that forwards them from another.
 * The proxy writes the interface token and arguments into a Parcel, makes a blocking transact with
 * a numeric code, then reads any remote exception followed by the result. The stub's onTransact
 * checks the same token, reads arguments in the same order, calls the real method and writes the
 * reply. Codes 1, 2 and 3 must stay matched on both sides.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface RemoteQuery extends IInterface {
    int[] getIds() throws RemoteException;
    String getName() throws RemoteException;
    void setName(String name) throws RemoteException;

    public static abstract class RemoteQueryStub extends Binder implements RemoteQuery {
        public static final int defaultFlags = 0;

        public static class RemoteQueryProxy implements RemoteQuery {
            public IBinder remote;

            /**
             * Wraps a binder from another process; each call is a synchronous round trip through
             * it.
             */
            public RemoteQueryProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int[] getIds() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        int defaultFlags = RemoteQueryStub.defaultFlags;
                    }
                    // readException rethrows an exception written by the stub before any result is
                    // read.
                    _reply.readException();
                    return _reply.createIntArray();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or reading
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        int defaultFlags = RemoteQueryStub.defaultFlags;
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(""));
                    // The name is the only payload after the token, matching the single readString
                    // in case 1.
                    _data.writeString(name);
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        int defaultFlags = RemoteQueryStub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public RemoteQueryStub() {
            // Registers this object under the descriptor, so a queryLocalInterface call in the
            // same process can return it directly instead of a proxy.
            attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = StringDecoder.decode("");
            switch (code) {
                case 1: 
                    // enforceInterface rejects a parcel whose token differs from this descriptor
                    // before any argument is read.
                    data.enforceInterface(descriptor);
                    String name = data.readString();
                    setName(name);
                    reply.writeNoException();
                    return true;
                case 2: 
                    data.enforceInterface(descriptor);
                    name = getName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case 3: 
                    data.enforceInterface(descriptor);
                    int[] _result = getIds();
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                // Answers the framework's descriptor query without a token check; other unknown
                // codes fall through to Binder's own handling.
                case INTERFACE_TRANSACTION: 
                    reply.writeString(descriptor);
                    return true;
                default: 
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
