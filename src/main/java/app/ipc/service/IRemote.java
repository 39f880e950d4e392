/*
 * Defines a Binder interface through which one process asks another to act on DownloadInfo
 * records, some calls also carrying a DownloadException, plus one query that returns an int
 * status. Stub is the receiving end: a subclass supplies the methods, and onTransact reads each
 * incoming Parcel, picks the method by transaction code and writes a reply. Proxy2 is the calling
 * end: each method writes the interface token and its arguments into a Parcel, sends it with the
 * matching code through the remote IBinder and waits for the reply. asInterface chooses between
 * using a same-process Stub directly and wrapping a remote binder in Proxy2. Both ends share
 * DESCRIPTOR, the transaction codes and the argument layout, so a change to any of them must be
 * made on both sides together.
 */
package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

/**
 * Every method except getStatus takes a DownloadInfo that may be null; across processes a null
 * travels as a 0 flag and arrives as null. The three two-argument methods accept a null
 * DownloadException the same way, and every method can throw RemoteException when the binder call
 * fails.
 */
public interface IRemote extends IInterface {


    /**
     * Each method is tied to one TRANSACTION_ constant in Stub; the order of declaration here has
     * no bearing on the codes, which are fixed only by those constants.
     */
    void stop( DownloadInfo info) throws RemoteException;

    /**
     * attach, attachAll and detach put info in the Parcel before error, and the receiver reads
     * them in that same order.
     */
    void attach( DownloadInfo info, DownloadException error) throws RemoteException;

    void flush( DownloadInfo info) throws RemoteException;

    void cancel( DownloadInfo info) throws RemoteException;

    void attachAll( DownloadInfo info, DownloadException error) throws RemoteException;

    void remove( DownloadInfo info) throws RemoteException;

    void detach( DownloadInfo info, DownloadException error) throws RemoteException;

    void update( DownloadInfo info) throws RemoteException;

    void close( DownloadInfo info) throws RemoteException;

    /**
     * The only call that returns data: its reply holds the no-exception marker followed by this
     * int.
     */
    int getStatus() throws RemoteException;

    void send( DownloadInfo info) throws RemoteException;

    void post( DownloadInfo info) throws RemoteException;

    void schedule( DownloadInfo info) throws RemoteException;

    /**
     * Receiving side: the concrete subclass implements the IRemote methods, and this class turns
     * incoming Parcels into calls on them.
     */
    public static abstract class Stub extends Binder implements IRemote {
        /**
         * Interface token written first into every request and checked on receipt; it is also the
         * key under which the constructor registers the local object, so both processes must
         * obtain the same string.
         */
        private static final String DESCRIPTOR = StringDecoder.decode("");
        public static final int DEFAULT_CODE = 0;
        /**
         * Codes that Proxy2 sends and onTransact switches on; each must stay unique and be the
         * same number on both ends, or a call would run the wrong method.
         */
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


        /**
         * Registering under DESCRIPTOR makes queryLocalInterface on this object return the object
         * itself, which is what lets asInterface skip Parcels for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and was registered
         * as an IRemote, the object is returned as is, so calls run directly on the caller's
         * thread with arguments passed by reference; otherwise a new Proxy2 wraps the binder and
         * every call is marshalled.
         */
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
            int status;
            DownloadInfo info;
            DownloadException error;

            switch (code) {
                // Answers the framework's descriptor query without checking a token, since the
                // caller is asking which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);

                    return true;
                case TRANSACTION_getStatus:
                    // enforceInterface throws SecurityException when the token at the start of
                    // data differs from DESCRIPTOR, so a request meant for another interface is
                    // rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    status = this.getStatus();
                    reply.writeNoException();
                    // Written after the marker because Proxy2.getStatus reads the exception slot
                    // first and the int second.
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int is a presence flag: non-zero means a DownloadInfo body
                    // follows, zero means the caller passed null and nothing else was written for
                    // this argument. For send(null) the data after the token is just the single
                    // int 0.
                    if (data.readInt() != 0) {
                        info =  DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.send(info);
                    // No result value; the reply holds only the marker, which readException on the
                    // calling side consumes.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_post:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.post(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_schedule:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.schedule(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_remove:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.remove(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_update:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.update(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_detach:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    // The error flag is read only after the info body has been fully consumed,
                    // matching the write order in Proxy2.detach; reading it earlier would take
                    // bytes from the DownloadInfo body.
                    if (data.readInt() != 0) {
                        // The body is read with DownloadException.CREATOR, so the fields Proxy2
                        // writes by hand (code, detailMessage, extraMessage) must appear in the
                        // order and form that CREATOR expects.
                        error = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }

                    this.detach(info, error);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.stop(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_flush:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.flush(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.cancel(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_attachAll:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    // Same two-step layout as detach: info flag and body first, then this error
                    // flag and body.
                    if (data.readInt() != 0) {
                        error = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }

                    this.attachAll(info, error);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_attach:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    // Same layout as attachAll; only the method called afterwards differs.
                    if (data.readInt() != 0) {
                        error = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }

                    this.attach(info, error);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.close(info);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling, which returns false for
                    // codes it does not know, so the caller's transact reports the call as
                    // unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to other processes is this
            // instance.
            return this;
        }


        /**
         * Calling side. Every method follows one pattern: obtain two Parcels, write the token and
         * arguments, call transact with flags 0 so the caller blocks until the remote method has
         * returned, rethrow any exception reported in the reply, and recycle both Parcels.
         */
        public static class Proxy2 implements IRemote {
            /**
             * Target of every transact call and the value asBinder returns.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so passing the proxy onward
                // hands over the underlying connection.
                return this.remote;
            }

            @Override
            public void stop( DownloadInfo info) throws RemoteException {
                // Both Parcels come from the shared pool and go back in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Must be written first; the receiver's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        // Flag 1 followed by the object's own parcel layout; the 0 passed to
                        // writeToParcel means no special write flags.
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // With flags 0 the call is synchronous; transact returns only after the remote
                    // onTransact has written the reply.
                    if (!this.remote.transact(TRANSACTION_stop, _data, _reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    // Rethrows an exception the remote side recorded in the reply; on a normal
                    // return it just consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void attach( DownloadInfo info,  DownloadException error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Unlike info, the error is flattened field by field: flag 1, then code,
                    // detailMessage and extraMessage. An error with code 3 and messages "a" and
                    // "b" is written as 1, 3, "a", "b" after the info section.
                    if (error != null) {
                        _data.writeInt(1);
                        _data.writeInt(error.code);
                        _data.writeString(error.detailMessage);
                        _data.writeString(error.extraMessage);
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
            public void flush( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void cancel( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void attachAll( DownloadInfo info,  DownloadException error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Error is written after info, in the same field order as attach, since
                    // onTransact reads both through the same steps.
                    if (error != null) {
                        _data.writeInt(1);
                        _data.writeInt(error.code);
                        _data.writeString(error.detailMessage);
                        _data.writeString(error.extraMessage);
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
            public void remove( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void detach( DownloadInfo info,  DownloadException error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Same info-then-error layout as attach, sent under TRANSACTION_detach.
                    if (error != null) {
                        _data.writeInt(1);
                        _data.writeInt(error.code);
                        _data.writeString(error.detailMessage);
                        _data.writeString(error.extraMessage);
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
            public void update( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void close( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
                    // Read after readException, in the order onTransact wrote them; if the remote
                    // side threw, readException throws first and this line is never reached.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void post( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void schedule( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
            public void send( DownloadInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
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
