/*
 * Defines a Binder IPC contract for a download component. Callers can fetch a DownloadInfo
 * snapshot, a version number and a state-code mapping, plus a set of sub-service objects, some of
 * them chosen by integer arguments. The nested Stub runs on the serving side: onTransact reads a
 * transaction code, checks the interface token, calls the matching abstract method and writes the
 * result into the reply. Proxy2 runs on the calling side and mirrors each case, writing arguments
 * in the same order and reading the reply back. Both sides share codes 1 through 16 and the
 * argument order, so changing either on only one side breaks the pairing.
 */
package app.download.segment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.ipc.service.ICounterService;
import app.ipc.service.IConnectionStatus;
import app.ipc.service.IDownloadService;
import app.ipc.service.IListenerRegistrar;
import app.ipc.service.IRangeQuery;
import app.ipc.service.IRemote;
import app.ipc.service.IRequestHandler;
import app.ipc.service.IRequestService;
import app.ipc.service.ISizeService;
import app.ipc.service.IUriResolver;
import app.ipc.service.RemoteQuery;
import app.ipc.service.TaskQueue;

public interface RemoteService extends IInterface {

    /**
     * Served by transaction code 8. The result travels as a binder, so it may be null or an
     * IConnectionStatus.Stub.
     */
    IConnectionStatus getSettings() throws RemoteException;

    /**
     * Served by transaction code 6. A non-null result must be an
     * IDownloadService.DownloadServiceStub, because onTransact casts it before writing it.
     */
    IDownloadService getService() throws RemoteException;

    /**
     * Served by transaction code 4. The two ints are marshalled in this order, progressChunks
     * first and then rangeCount, and onTransact reads them back in the same order.
     */
    IRemote openChannel(int progressChunks, int rangeCount) throws RemoteException;

    /**
     * Served by transaction code 2. A non-null result must be an ISizeService.Stub so that it can
     * be written as a binder.
     */
    ISizeService getSession() throws RemoteException;

    /**
     * Served by transaction code 5. The single int argument is sent ahead of any reply data.
     */
    IRemote openChannelById(int targetId) throws RemoteException;

    /**
     * Served by transaction code 7.
     */
    IRequestHandler getAccount() throws RemoteException;

    /**
     * Served by transaction code 14.
     */
    IUriResolver getNetwork() throws RemoteException;

    /**
     * Served by transaction code 3. It is a plain int in and an int out, with no binder involved.
     */
    int getStateCode(int state) throws RemoteException;

    /**
     * Served by transaction code 9.
     */
    IRequestService getLocation() throws RemoteException;

    /**
     * Served by transaction code 13. A non-null result must be a RemoteQuery.RemoteQueryStub.
     */
    RemoteQuery getStorage() throws RemoteException;

    /**
     * Served by transaction code 10.
     */
    IListenerRegistrar getProfile() throws RemoteException;

    /**
     * Served by transaction code 12. A non-null result must be an IRangeQuery.RangeQueryStub.
     */
    IRangeQuery getPlayer() throws RemoteException;

    /**
     * Served by transaction code 16. The int argument is forwarded unchanged to the
     * implementation.
     */
    TaskQueue getTask(int position1) throws RemoteException;

    /**
     * Served by transaction code 11.
     */
    ICounterService getDevice() throws RemoteException;

    /**
     * Served by transaction code 1. It is the only method whose result is sent by value as a
     * Parcelable rather than as a binder reference.
     */
    DownloadInfo getInfo() throws RemoteException;

    /**
     * Served by transaction code 15.
     */
    int getVersion() throws RemoteException;

    /**
     * Server-side base class. A concrete subclass supplies the sixteen methods, and this class
     * turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements RemoteService {

        public static final int FLAG_NONE = 0;

        /**
         * Registers this object under the descriptor string. A queryLocalInterface call with the
         * same string in the same process then returns this object directly. That string must
         * match the one used by enforceInterface and writeInterfaceToken, or local lookups and
         * token checks fail.
         */
        public Stub() {
            attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Computed on each call and compared with the token the proxy wrote first.
            // enforceInterface throws a SecurityException when the two differ.
            String DESCRIPTOR = StringDecoder.decode("");

            // The framework's interface query is answered with the descriptor alone, with no token
            // check and no call into the implementation.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Every case follows the same order: check the token, read the arguments in the order
            // the proxy wrote them, call the method, write the no-exception header, then write the
            // result. If the implementation throws, the result is never written.
            switch (code) {
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = getInfo();
                    // Written before the payload because the proxy calls readException first and
                    // only then reads the result.
                    reply.writeNoException();
                    // An int presence marker comes before the object. For a null info the server
                    // writes 0, the proxy sees 0 and returns null without reading further.
                    if (info != null) {
                        reply.writeInt(1);
                        // The flag value 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which
                        // marks the object as being written as a return value.
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    ISizeService session = this.getSession();
                    reply.writeNoException();
                    // The cast requires that a non-null session extend ISizeService.Stub; any
                    // other implementation would raise a ClassCastException here. A null result is
                    // sent as a null binder, which the proxy maps back to null.
                    reply.writeStrongBinder(session != null ? (ISizeService.Stub) session : null);
                    return true;
                }

                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads exactly one int, matching the single writeInt in the proxy's
                    // getStateCode.
                    int state = data.readInt();
                    int result = this.getStateCode(state);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // First int is progressChunks and second is rangeCount. Swapping the two reads
                    // would silently swap the arguments.
                    int a = data.readInt();
                    int b = data.readInt();
                    IRemote remote = this.openChannel(a, b);
                    reply.writeNoException();
                    reply.writeStrongBinder(remote != null ? (IRemote.Stub) remote : null);
                    return true;
                }

                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // One int, the target id written by openChannelById.
                    int id = data.readInt();
                    IRemote remote = this.openChannelById(id);
                    reply.writeNoException();
                    reply.writeStrongBinder(remote != null ? (IRemote.Stub) remote : null);
                    return true;
                }

                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadService service = this.getService();
                    reply.writeNoException();
                    // Here the binder type is DownloadServiceStub rather than a class named Stub,
                    // so an implementation of getService must extend that class.
                    reply.writeStrongBinder(service != null ? (IDownloadService.DownloadServiceStub) service : null);
                    return true;
                }

                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    IRequestHandler account = this.getAccount();
                    reply.writeNoException();
                    reply.writeStrongBinder(account != null ? (IRequestHandler.Stub) account : null);
                    return true;
                }

                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    IConnectionStatus settings = this.getSettings();
                    reply.writeNoException();
                    reply.writeStrongBinder(settings != null ? (IConnectionStatus.Stub) settings : null);
                    return true;
                }

                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    IRequestService location = this.getLocation();
                    reply.writeNoException();
                    reply.writeStrongBinder(location != null ? (IRequestService.Stub) location : null);
                    return true;
                }

                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    IListenerRegistrar profile = this.getProfile();
                    reply.writeNoException();
                    reply.writeStrongBinder(profile != null ? (IListenerRegistrar.Stub) profile : null);
                    return true;
                }

                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    ICounterService device = this.getDevice();
                    reply.writeNoException();
                    reply.writeStrongBinder(device != null ? (ICounterService.Stub) device : null);
                    return true;
                }

                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    IRangeQuery player = this.getPlayer();
                    reply.writeNoException();
                    // Uses RangeQueryStub as the required concrete type for a non-null result.
                    reply.writeStrongBinder(player != null ? (IRangeQuery.RangeQueryStub) player : null);
                    return true;
                }

                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteQuery storage = this.getStorage();
                    reply.writeNoException();
                    // Uses RemoteQueryStub as the required concrete type for a non-null result.
                    reply.writeStrongBinder(storage != null ? (RemoteQuery.RemoteQueryStub) storage : null);
                    return true;
                }

                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    IUriResolver network = this.getNetwork();
                    reply.writeNoException();
                    reply.writeStrongBinder(network != null ? (IUriResolver.Stub) network : null);
                    return true;
                }

                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read. The version is written as a raw int after the header.
                    int version = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                }

                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the position argument that the proxy's getTask wrote.
                    int index = data.readInt();
                    TaskQueue task = this.getTask(index);
                    reply.writeNoException();
                    // Uses TaskQueueStub as the required concrete type for a non-null result.
                    reply.writeStrongBinder(task != null ? (TaskQueue.TaskQueueStub) task : null);
                    return true;
                }
            }

            // Codes outside 1 to 16 go to the default Binder handling. That handles the
            // framework's own codes and returns false for others.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper around a binder that may live in another process. Each method packs
         * a request, makes a blocking transaction, and unpacks the reply.
         */
        public static class Proxy2 implements RemoteService {

            /**
             * Every transaction is sent to this target. The field is public and not final, so
             * reassigning it redirects all later calls.
             */
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public DownloadInfo getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be written first, because the server's enforceInterface reads it before
                    // anything else.
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    // Flags of 0 make this a two-way call that blocks until the server has filled
                    // the reply.
                    if (!remote.transact(1, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    // Rethrows on this side any exception the server wrote in place of the
                    // no-exception header.
                    reply.readException();
                    // A non-zero marker means an object follows. For example, marker 1 makes
                    // CREATOR read the fields that writeToParcel wrote, while marker 0 yields
                    // null.
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels are recycled on every path, including exceptions. The
                    // DownloadInfo has already been built from the reply, so it does not depend on
                    // the parcel afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ISizeService getSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(2, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = ISizeService.Stub.NO_FLAGS;
                    // A null binder means the server's getSession returned null.
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    // A non-null result means the binder lives in this process, so its own object
                    // is used and no further calls are marshalled.
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof ISizeService)
                            ? (ISizeService) local
                            : new ISizeService.Stub.Proxy2(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadService getService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(6, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return IDownloadService.DownloadServiceStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRequestHandler getAccount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(7, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return IRequestHandler.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IConnectionStatus getSettings() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(8, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = IConnectionStatus.Stub.defaultImpl;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    // The instanceof check guards against a local object registered under the
                    // descriptor that does not implement IConnectionStatus. In that case the
                    // binder is wrapped in a proxy instead.
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof IConnectionStatus)
                            ? (IConnectionStatus) local
                            : new IConnectionStatus.Stub.Proxy2(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ICounterService getDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(11, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = ICounterService.Stub.NO_FLAGS;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof ICounterService)
                            ? (ICounterService) local
                            : new ICounterService.Stub.Proxy2(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteQuery getStorage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(13, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = RemoteQuery.RemoteQueryStub.defaultFlags;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof RemoteQuery)
                            ? (RemoteQuery) local
                            : new RemoteQuery.RemoteQueryStub.RemoteQueryProxy(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemote openChannelById(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    if (!remote.transact(5, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return IRemote.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStateCode(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(code);
                    if (!remote.transact(3, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRequestService getLocation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(9, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = IRequestService.Stub.NO_FLAGS;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof IRequestService)
                            ? (IRequestService) local
                            : new IRequestService.Stub.Proxy2(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IUriResolver getNetwork() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(14, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return IUriResolver.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IListenerRegistrar getProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(10, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = IListenerRegistrar.Stub.NO_FLAGS;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof IListenerRegistrar)
                            ? (IListenerRegistrar) local
                            : new IListenerRegistrar.Stub.Proxy2(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRangeQuery getPlayer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(12, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = IRangeQuery.RangeQueryStub.FAILED_TRANSACT_CODE;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof IRangeQuery)
                            ? (IRangeQuery) local
                            : new IRangeQuery.RangeQueryStub.RangeQueryProxy(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaskQueue getTask(int position1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(position1);
                    if (!remote.transact(16, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    IBinder inner = reply.readStrongBinder();
                    int flags = TaskQueue.TaskQueueStub.defaultFlags;
                    if (inner == null) {
                        return null;
                    }
                    String descriptor = StringDecoder.decode("");
                    IInterface local = inner.queryLocalInterface(descriptor);
                    return (local != null && local instanceof TaskQueue)
                            ? (TaskQueue) local
                            : new TaskQueue.TaskQueueStub.TaskQueueProxy(inner);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemote openChannel(int a, int b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(a);
                    data.writeInt(b);
                    if (!remote.transact(4, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    return IRemote.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (!remote.transact(15, data, reply, 0)) {
                        int flags = Stub.FLAG_NONE;
                    }
                    reply.readException();
                    // Read only after readException, so a remote failure throws instead of
                    // returning a misread value.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
