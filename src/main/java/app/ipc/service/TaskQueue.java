/*
 * Defines a two-call Binder interface for passing a DownloadInfo across processes: submit returns
 * nothing and offer returns a boolean. The proxy marshals the argument behind a presence flag,
 * blocks on transact and unmarshals the reply; the stub mirrors that to call the real methods.
 * Code 1 is submit and code 2 is offer on both sides, and the write and read order must match.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;

public interface TaskQueue extends IInterface {
    boolean offer(DownloadInfo downloadInfo) throws RemoteException;

    void submit(DownloadInfo downloadInfo) throws RemoteException;

    public static abstract class TaskQueueStub extends Binder implements TaskQueue {
        public static final int defaultFlags = 0;

        public static class TaskQueueProxy implements TaskQueue {
            public IBinder remote;

            public TaskQueueProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void submit(DownloadInfo details) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(""));
                    // A leading int of 1 marks a DownloadInfo that follows and 0 marks null, so
                    // the stub can recreate null without reading a parcelable.
                    if (details != null) {
                        _data.writeInt(1);
                        details.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        int defaultFlags = TaskQueueStub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean offer(DownloadInfo details) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(""));
                    if (details != null) {
                        _data.writeInt(1);
                        details.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        int defaultFlags = TaskQueueStub.defaultFlags;
                    }
                    _reply.readException();
                    // The result comes as an int after the exception header; any non-zero value
                    // means true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    // Parcels are recycled in finally, after the return value has already been
                    // read.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public TaskQueueStub() {
            // Attaches itself under the descriptor, so callers in this process get the stub itself
            // rather than a proxy.
            attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays null when the presence flag is 0, so submit or offer receive null for a null
            // argument.
            DownloadInfo info = null;
            String descriptor = StringDecoder.decode("");
            switch (code) {
                case 1: 
                    data.enforceInterface(descriptor);
                    if (data.readInt() != 0) {
                        // CREATOR rebuilds the DownloadInfo from the bytes writeToParcel produced,
                        // so both must handle fields in the same order.
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    submit(info);
                    reply.writeNoException();
                    return true;
                case 2: 
                    data.enforceInterface(descriptor);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    boolean _result = offer(info);
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0, which the proxy's readInt check turns back
                    // into a boolean.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // The descriptor query needs no token; codes other than 1, 2 and this one go to
                // Binder's default handling.
                case INTERFACE_TRANSACTION: 
                    reply.writeString(descriptor);
                    return true;
                default: 
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
