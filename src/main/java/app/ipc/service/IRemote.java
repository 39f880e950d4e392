package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

public interface IRemote extends IInterface {


    void stop( DownloadInfo param1) throws RemoteException;

    void attach( DownloadInfo param1, DownloadException param2) throws RemoteException;

    void flush( DownloadInfo param1) throws RemoteException;

    void cancel( DownloadInfo param1) throws RemoteException;

    void attachAll( DownloadInfo param1, DownloadException param2) throws RemoteException;

    void remove( DownloadInfo param1) throws RemoteException;

    void detach( DownloadInfo param1, DownloadException param2) throws RemoteException;

    void update( DownloadInfo param1) throws RemoteException;

    void close( DownloadInfo param1) throws RemoteException;

    int getStatus() throws RemoteException;

    void send( DownloadInfo param1) throws RemoteException;

    void post( DownloadInfo param1) throws RemoteException;

    void schedule( DownloadInfo param1) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemote {
        private static final String DESCRIPTOR = StringDecoder.decode("");
        public static final int DEFAULT_CODE = 0;
        static final int TRANSACTION_getStatus = 1;
        static final int TRANSACTION_send = 2;
        static final int TRANSACTION_post = 3;
        static final int TRANSACTION_schedule = 4;
        static final int TRANSACTION_remove = 5;
        static final int TRANSACTION_update = 6;
        static final int TRANSACTION_detach = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_flush = 9;
        static final int TRANSACTION_cancel = 10;
        static final int TRANSACTION_attachAll = 11;
        static final int TRANSACTION_attach = 12;
        static final int TRANSACTION_close = 13;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemote asInterface( IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemote) {
                return (IRemote) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact( int code,  Parcel data,  Parcel reply, int flags) throws RemoteException {
            int _arg0;
            DownloadInfo DownloadInfo_arg0;
            DownloadException DownloadException_arg1;
            DownloadException DownloadException_arg1_12;
            DownloadException DownloadException_arg1_13;

            switch (code) {
                case 1598968902:
                    reply.writeString(DESCRIPTOR);

                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_arg0);
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 =  DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.send(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_post:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.post(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_schedule:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.schedule(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_remove:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.remove(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_update:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.update(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_detach:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    if (data.readInt() != 0) {
                        DownloadException_arg1 = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        DownloadException_arg1 = null;
                    }

                    this.detach(DownloadInfo_arg0, DownloadException_arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.stop(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_flush:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.flush(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.cancel(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_attachAll:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    if (data.readInt() != 0) {
                        DownloadException_arg1_12 = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        DownloadException_arg1_12 = null;
                    }

                    this.attachAll(DownloadInfo_arg0, DownloadException_arg1_12);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_attach:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    if (data.readInt() != 0) {
                        DownloadException_arg1_13 = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        DownloadException_arg1_13 = null;
                    }

                    this.attach(DownloadInfo_arg0, DownloadException_arg1_13);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        DownloadInfo_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        DownloadInfo_arg0 = null;
                    }

                    this.close(DownloadInfo_arg0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        public static class Proxy2 implements IRemote {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void stop( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_stop, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void attach( DownloadInfo DownloadInfo_arg0,  DownloadException DownloadException_arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (DownloadException_arg1 != null) {
                        _data.writeInt(1);
                        _data.writeInt(DownloadException_arg1.code);
                        _data.writeString(DownloadException_arg1.detailMessage);
                        _data.writeString(DownloadException_arg1.extraMessage);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_attach, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void flush( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_flush, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void cancel( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_cancel, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void attachAll( DownloadInfo DownloadInfo_arg0,  DownloadException DownloadException_arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (DownloadException_arg1 != null) {
                        _data.writeInt(1);
                        _data.writeInt(DownloadException_arg1.code);
                        _data.writeString(DownloadException_arg1.detailMessage);
                        _data.writeString(DownloadException_arg1.extraMessage);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_attachAll, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void remove( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_remove, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void detach( DownloadInfo DownloadInfo_arg0,  DownloadException DownloadException_arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (DownloadException_arg1 != null) {
                        _data.writeInt(1);
                        _data.writeInt(DownloadException_arg1.code);
                        _data.writeString(DownloadException_arg1.detailMessage);
                        _data.writeString(DownloadException_arg1.extraMessage);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_detach, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


            @Override
            public void update( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_update, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void close( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_close, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getStatus, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void post( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_post, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void schedule( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_schedule, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void send( DownloadInfo DownloadInfo_arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (DownloadInfo_arg0 != null) {
                        _data.writeInt(1);
                        DownloadInfo_arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_send, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
