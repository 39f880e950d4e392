/*
 * Defines a Binder IPC contract with three calls, along with both of its ends. DownloadServiceStub
 * unpacks incoming Parcels and dispatches them to the abstract methods a service implements.
 * DownloadServiceProxy packs arguments into a Parcel and sends them through a remote IBinder.
 * asInterface chooses between them, returning the local object when queryLocalInterface finds one
 * and a proxy otherwise. Both sides must agree on transaction codes and on the exact order of
 * every write and read, because a Parcel carries no field names, and each side writes or enforces
 * the interface token ahead of the arguments.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;

public interface IDownloadService extends IInterface {
    void notifyUpdate(int type, DownloadInfo info, String packageName, String extra) throws RemoteException;

    boolean setFlag(boolean val) throws RemoteException;

    String getName() throws RemoteException;

    abstract class DownloadServiceStub extends Binder implements IDownloadService {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: +0 is notifyUpdate, +1 is setFlag and +2
         * is getName. Changing them on one side only sends calls to the wrong method.
         */
        public static final int TRANSACTION_base = FIRST_CALL_TRANSACTION;

        public static final int FAILED_TRANSACT_CODE = 0;

        public DownloadServiceStub() {
            // Attaching this object lets queryLocalInterface return it directly for the same
            // descriptor, so in-process callers skip parceling.
            this.attachInterface(this, StringDecoder.decode(""));
        }

        public static IDownloadService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // Only a local object registered under this descriptor is returned as is; any other
            // binder is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(StringDecoder.decode(""));
            if (((iin != null) && (iin instanceof IDownloadService))) {
                return ((IDownloadService) iin);
            }
            return new DownloadServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String desc = StringDecoder.decode("");
            switch (code) {
                // Answers the framework's descriptor query with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(desc);
                    return true;
                case TRANSACTION_base: {
                    // enforceInterface reads the token written by writeInterfaceToken and throws a
                    // SecurityException on mismatch, so it must come before any argument is read.
                    data.enforceInterface(desc);
                    int type = data.readInt();
                    DownloadInfo info;
                    // Presence flag matching the proxy: 1 means a DownloadInfo follows, and 0
                    // means null.
                    if ((data.readInt() != 0)) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    String packageName = data.readString();
                    String extra = data.readString();
                    this.notifyUpdate(type, info, packageName, extra);
                    // Writes the success header that the proxy's readException consumes before it
                    // reads any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_base + 1: {
                    data.enforceInterface(desc);
                    // Booleans travel as ints, and any nonzero value means true.
                    boolean val = data.readInt() != 0;
                    boolean result = this.setFlag(val);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_base + 2: {
                    data.enforceInterface(desc);
                    String result = this.getName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each call obtains two Parcels, writes the token and the arguments in the
         * stub's read order, transacts, and recycles both Parcels in finally even if transact
         * throws.
         */
        public static class DownloadServiceProxy implements IDownloadService {
            public IBinder remote;

            public DownloadServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyUpdate(int type, DownloadInfo info, String packageName, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(type);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(packageName);
                    data.writeString(extra);
                    // Flags 0 makes the call blocking: the thread waits until the remote
                    // onTransact has filled the reply.
                    boolean transact = this.remote.transact(TRANSACTION_base, data, reply, 0);
                    if ((!transact)) {
                        // an unhandled transaction has no fallback
                        int failedCode = DownloadServiceStub.FAILED_TRANSACT_CODE;
                    }
                    // Rethrows an exception recorded by the remote side, so a remote failure
                    // surfaces here rather than as a bad result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setFlag(boolean val) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(val ? 1 : 0);
                    boolean transact = this.remote.transact(TRANSACTION_base + 1, data, reply, 0);
                    if ((!transact)) {
                        // an unhandled transaction has no fallback
                        int failedCode = DownloadServiceStub.FAILED_TRANSACT_CODE;
                    }
                    reply.readException();
                    // Must follow readException, because the result sits after the exception
                    // header.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    boolean transact = this.remote.transact(TRANSACTION_base + 2, data, reply, 0);
                    if ((!transact)) {
                        // an unhandled transaction has no fallback
                        int failedCode = DownloadServiceStub.FAILED_TRANSACT_CODE;
                    }
                    reply.readException();
                    // Reads back the string the stub wrote, and a null name survives the round
                    // trip as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
