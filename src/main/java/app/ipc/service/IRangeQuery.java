/*
 * Binder contract for one call, checkRange, which sends two longs and an optional IJobCallback and
 * returns a boolean. The callback crosses as a strong binder. The proxy writes the callback's
 * binder, or null. The stub turns the received binder back into an IJobCallback: the local object
 * if queryLocalInterface finds one, otherwise a JobCallbackProxy. That lets the implementation
 * call run on the caller's object across the process boundary. The argument order start, end,
 * callback must stay identical on both sides.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public interface IRangeQuery extends IInterface {
    boolean checkRange(long start, long end, IJobCallback callback) throws RemoteException;

    abstract class RangeQueryStub extends Binder implements IRangeQuery {
        static final int FIRST_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

        public static final int FAILED_TRANSACT_CODE = 0;

        public RangeQueryStub() {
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
                    long start = data.readLong();
                    long end = data.readLong();
                    // The read order mirrors the proxy's writes: start, end, then the binder.
                    android.os.IBinder binder = data.readStrongBinder();
                    IJobCallback callback;
                    // A null binder yields a null callback, so checkRange implementations must
                    // handle a missing callback.
                    if (binder == null) {
                        callback = null;
                    } else {
                        IInterface iin = binder.queryLocalInterface(StringDecoder.decode(""));
                        callback = iin != null && iin instanceof IJobCallback ? (IJobCallback) iin : new IJobCallback.JobCallbackStub.JobCallbackProxy(binder);
                    }
                    boolean result = this.checkRange(start, end, callback);
                    reply.writeNoException();
                    // Sends true as 1 and false as 0, and the proxy treats any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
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

        public static class RangeQueryProxy implements IRangeQuery {
            public IBinder remote;

            public RangeQueryProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean checkRange(long start, long end, IJobCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Normal returns always overwrite the false default. An exception from transact or
                // readException propagates after the finally block instead.
                boolean result = false;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeLong(start);
                    data.writeLong(end);
                    // Only the callback's binder is written, and a null callback is sent as a null
                    // binder, which the stub maps back to null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean transact = this.remote.transact(FIRST_TRANSACTION, data, reply, 0);
                    if (!transact) {
                        // an unhandled transaction has no fallback
                        int failedCode = RangeQueryStub.FAILED_TRANSACT_CODE;
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
