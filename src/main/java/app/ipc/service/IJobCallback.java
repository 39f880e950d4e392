/*
 * Binder contract for a single argument-less callback, run. The stub executes run on incoming
 * transactions, and the proxy triggers it in another process. The proxy sends only the interface
 * token under FIRST_CALL_TRANSACTION and waits for the reply, so a remote exception reaches the
 * caller through readException. Unlike IDownloadService's stub there is no asInterface here.
 * IRangeQuery's stub does the same local-or-proxy choice inline when it receives a callback
 * binder.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface IJobCallback extends IInterface {
    void run() throws RemoteException;

    abstract class JobCallbackStub extends Binder implements IJobCallback {
        static final int FIRST_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

        public static final int FAILED_TRANSACT_CODE = 0;

        public JobCallbackStub() {
            // Attaching this object lets queryLocalInterface return it in-process when asked for
            // the same descriptor, instead of wrapping it in a proxy.
            this.attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String desc = StringDecoder.decode("");
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(desc);
                    return true;
                case FIRST_TRANSACTION: {
                    data.enforceInterface(desc);
                    // For a remote caller, run executes on a Binder thread of the receiving
                    // process, and the reply goes back only after it returns.
                    this.run();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class JobCallbackProxy implements IJobCallback {
            public IBinder remote;

            public JobCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void run() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    // Synchronous: this returns only after the remote run and its onTransact have
                    // finished.
                    boolean transact = this.remote.transact(FIRST_TRANSACTION, data, reply, 0);
                    if (!transact) {
                        // an unhandled transaction has no fallback
                        int failedCode = JobCallbackStub.FAILED_TRANSACT_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
