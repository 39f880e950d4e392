/*
 * Exposes download-task control across processes through a binder interface. A caller holds a
 * RemoteServiceProxy, which writes the interface token and each call's arguments into a Parcel and
 * sends them under a numbered transaction code. The serving side extends RemoteServiceStub, whose
 * onTransact reads the same fields in the same order, calls the matching abstract method and
 * writes back a status header and any result. asInterface decides whether a caller gets the stub
 * itself or a proxy around a remote IBinder. Most calls block for a reply; showNotification and
 * setAutoStart are sent one-way, and four codes are answered in onTransact from TaskRegistry's
 * controller instead of an interface method.
 */
package app.download.callback;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.segment.RemoteService;
import app.ipc.service.IDownloadService;
import app.ipc.service.IRangeService;
import app.ipc.service.IRemote;
import app.ipc.service.IRequestHandler;
import app.ipc.service.IUriResolver;
import download.network.TaskRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract shared by the serving implementation and the proxy. Every method declares
 * RemoteException because a call through the proxy can fail in the binder transport, for example
 * when the serving process has died, even when the implementation itself would never throw.
 */
public interface IRemoteService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class RemoteServiceStub extends Binder implements IRemoteService {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * arrival. The constructor also registers the stub under this value, and the
         * INTERFACE_TRANSACTION reply returns it, so queryLocalInterface and token checks only
         * work while both ends use the same value.
         */
        private static final String DESCRIPTOR = StringDecoder.decode("");

        /**
         * Used as the transact flags for every two-way call: zero means the caller's thread blocks
         * until the serving side has filled the reply Parcel. The two one-way calls use
         * FLAG_ONEWAY instead.
         */
        public static final int NO_FLAGS = 0;

        /**
         * Client-side implementation used when the binder belongs to another process. Every method
         * follows one pattern: obtain Parcels, write the token and the arguments, transact, let
         * readException rethrow a server-side failure, read the result, and recycle both Parcels
         * in finally.
         */
        public static class RemoteServiceProxy implements IRemoteService {
            /**
             * Binder of the serving object. All proxy methods transact through it, and asBinder
             * returns it so the proxy can itself be written into another Parcel.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * writeStringList writes the list length followed by each string. A null list is
             * written as length -1 and arrives on the serving side as null from
             * createStringArrayList, so removeNames(null) is a valid request.
             */
            public void removeNames(List<String> names) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both Parcels come from the pool, and the finally block returns them even when
                // transact or readException throws, so a failing call does not leak them.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(names);
                    remote.transact(TRANSACTION_removeNames, data, reply, NO_FLAGS);
                    // readException consumes the status header that the stub writes with
                    // writeNoException. If the serving side instead recorded an exception, it is
                    // rethrown here in the calling thread and the method does not return normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setTaskOption(int index, boolean option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    // Booleans travel as an int: true as 1 and false as 0. The stub turns any
                    // nonzero int back into true, so the encoding only has to agree on zero.
                    data.writeInt(option ? 1 : 0);
                    remote.transact(TRANSACTION_setTaskOption, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Wire order is index, type, handler binder, flag, offset. The
             * TRANSACTION_startTransfer case reads them back in exactly this order; if one side
             * were reordered, every later field would be read from the wrong position.
             */
            public void startTransfer(int index, int type, IRemote handler, int flag, boolean offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(type);
                    // The handler is cast to IRemote.Stub before writeStrongBinder, so it must be
                    // a local Stub object or null. A null handler is written as a null binder and
                    // reaches the serving method as a null IRemote after asInterface.
                    data.writeStrongBinder((handler != null ? ((IRemote.Stub) handler) : null));
                    data.writeInt(flag);
                    data.writeInt(offset ? 1 : 0);
                    remote.transact(TRANSACTION_startTransfer, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same five-field layout as startTransfer. Only the transaction code differs, and that
             * code alone makes the stub dispatch to restartTransfer.
             */
            public void restartTransfer(int index, int type, IRemote handler, int flag, boolean offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(type);
                    data.writeStrongBinder((handler != null ? ((IRemote.Stub) handler) : null));
                    data.writeInt(flag);
                    data.writeInt(offset ? 1 : 0);
                    remote.transact(TRANSACTION_restartTransfer, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Extends the startTransfer layout with a sixth field, option, written after offset.
             * The stub reads it last, so the first five fields stay compatible with the other
             * transfer calls.
             */
            public void startTransferFlagged(int index, int type, IRemote handler, int flag, boolean offset, boolean option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(type);
                    data.writeStrongBinder((handler != null ? ((IRemote.Stub) handler) : null));
                    data.writeInt(flag);
                    data.writeInt(offset ? 1 : 0);
                    data.writeInt(option ? 1 : 0);
                    remote.transact(TRANSACTION_startTransferFlagged, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(RemoteService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only a RemoteService.Stub can pass this cast. On arrival the stub rebuilds
                    // the callback from the binder and wraps it in RemoteService.Stub.Proxy2 when
                    // the object is not local to the serving process.
                    data.writeStrongBinder((callback != null ? ((RemoteService.Stub) callback) : null));
                    remote.transact(TRANSACTION_registerCallback, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerListener(IRangeService listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // As with the callback, the listener must be an IRangeService.Stub or null.
                    // The stub resolves the binder back into a local listener or an
                    // IRangeService.Stub.Proxy.
                    data.writeStrongBinder((listener != null ? ((IRangeService.Stub) listener) : null));
                    remote.transact(TRANSACTION_registerListener, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void bindSubscriber(int index, IDownloadService client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    // The client is cast to IDownloadService.DownloadServiceStub before it is
                    // written. Passing any other IDownloadService implementation throws
                    // ClassCastException before any transaction is sent.
                    data.writeStrongBinder((client != null ? ((IDownloadService.DownloadServiceStub) client) : null));
                    remote.transact(TRANSACTION_bindSubscriber, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The single int is passed through unchanged. The serving implementation decides what
             * an unknown index means, and any exception it reports surfaces through readException.
             */
            public void startTask(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_startTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActive(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_isActive, data, reply, NO_FLAGS);
                    reply.readException();
                    // The result is read only after readException has succeeded, because the stub
                    // writes the status header before the value. Any nonzero int counts as true.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void pauseTask(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_pauseTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void resumeTask(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_resumeTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getTaskSize(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTaskSize, data, reply, NO_FLAGS);
                    reply.readException();
                    // Read as a long to match the stub's writeLong. The read width has to match
                    // the written width, or the reply would be misread.
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public int getTaskStatus(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTaskStatus, data, reply, NO_FLAGS);
                    reply.readException();
                    // Plain int result read after the status header. Its meaning comes from the
                    // serving implementation; the proxy only transports it.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isCompleted(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_isCompleted, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public DownloadInfo getTaskInfo(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DownloadInfo result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTaskInfo, data, reply, NO_FLAGS);
                    reply.readException();
                    // A leading int marks whether a DownloadInfo follows. A marker of 0 yields
                    // null; any other value makes DownloadInfo.CREATOR read the object from the
                    // current position.
                    result = ((reply.readInt() != 0) ? DownloadInfo.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<DownloadSegment> getTaskList(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadSegment> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTaskList, data, reply, NO_FLAGS);
                    reply.readException();
                    // createTypedArrayList reads a length and then that many DownloadSegment
                    // entries. A length of -1, which writeTypedList writes for a null list, gives
                    // null rather than an empty list, so callers must handle both.
                    result = reply.createTypedArrayList(DownloadSegment.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void cancelTask(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_cancelTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setItems(int index, List<DownloadSegment> slices) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    // writeTypedList writes the length and then each element through its own
                    // writeToParcel. The stub builds a fresh ArrayList from these bytes, so the
                    // serving side's changes to that list never reach this caller's list.
                    data.writeTypedList(slices);
                    remote.transact(TRANSACTION_setItems, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encoded identically to setItems. Only the transaction code tells the stub whether to
             * call addItems or setItems.
             */
            public void addItems(int index, List<DownloadSegment> slices) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeTypedList(slices);
                    remote.transact(TRANSACTION_addItems, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void saveItem(DownloadSegment item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A presence marker of 1 or 0 precedes the segment, so the stub can tell a
                    // null item from a real one and reads a body only when the marker is nonzero.
                    if (item != null) {
                        data.writeInt(1);
                        // Flags are 0 because the segment is an argument. The stub uses flag 1
                        // only when it writes return values.
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_saveItem, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same single-int request shape as startTask, pauseTask and resumeTask; only the
             * transaction code selects retryTask on the serving side.
             */
            public void retryTask(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_retryTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getTaskProgress(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTaskProgress, data, reply, NO_FLAGS);
                    reply.readException();
                    // Int result read after the status header. The proxy does no range check, so
                    // the value reaches the caller exactly as the implementation returned it.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public boolean isPaused(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_isPaused, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request as cancelTask, but sent under a separate code, so the two calls reach
             * different methods on the serving side.
             */
            public void cancelTask0(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_cancelTask0, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isRunning(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_isRunning, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public IDownloadService getSubscriber(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IDownloadService result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getSubscriber, data, reply, NO_FLAGS);
                    reply.readException();
                    // The returned binder is wrapped by
                    // IDownloadService.DownloadServiceStub.asInterface. The caller gets the local
                    // object when the server is in-process, a proxy otherwise, and null when the
                    // server wrote a null binder.
                    result = IDownloadService.DownloadServiceStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public IRequestHandler getMonitor(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IRequestHandler result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getMonitor, data, reply, NO_FLAGS);
                    reply.readException();
                    // Same binder-result pattern as getSubscriber, turned into an IRequestHandler
                    // by IRequestHandler.Stub.asInterface, with null when the serving side
                    // returned none.
                    result = IRequestHandler.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * The single int is forwarded unchanged. The reply carries a binder that
             * IUriResolver.Stub.asInterface turns into an interface, or null when the serving side
             * returned none.
             */
            public IUriResolver getStorage(int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IUriResolver result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag);
                    remote.transact(TRANSACTION_getStorage, data, reply, NO_FLAGS);
                    reply.readException();
                    result = IUriResolver.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public boolean isValid(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_isValid, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Index first, then the boolean as 1 or 0. The stub reads them in this order before
             * calling setTaskFlag.
             */
            public void setTaskFlag(int index, boolean keep) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(keep ? 1 : 0);
                    remote.transact(TRANSACTION_setTaskFlag, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same two-field layout as setTaskFlag, under its own code. The stub decodes the
             * second int as reset = nonzero.
             */
            public void setTaskState(int index, boolean reset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(reset ? 1 : 0);
                    remote.transact(TRANSACTION_setTaskState, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries only the interface token. The call still waits for the reply, so an
             * exception from the serving side surfaces here through readException.
             */
            @Override
            public void startAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startAll, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The name may be null: writeString encodes null distinctly from any string, and the
             * stub's readString hands null to loadByName.
             */
            public List<DownloadInfo> loadByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_loadByName, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request and reply layout as loadByName. A null list from the serving side
             * arrives here as null, not as an empty list.
             */
            public List<DownloadInfo> loadAllByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_loadAllByName, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public List<DownloadInfo> findAllByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_findAllByKey, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same shape as the other string lookups. The tag is written with writeString and the
             * reply is a typed DownloadInfo list, or null.
             */
            public List<DownloadInfo> loadByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    remote.transact(TRANSACTION_loadByTag, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isBusy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isBusy, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public List<DownloadInfo> findByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_findByKey, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Three ints and then one long. For example, scheduleTask(4, 2, 9, 1500L) puts 4, 2, 9
             * and 1500 into the Parcel in that order, and the stub reads index=4, day=2, hour=9,
             * time=1500.
             */
            public void scheduleTask(int index, int day, int hour, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(day);
                    data.writeInt(hour);
                    data.writeLong(time);
                    remote.transact(TRANSACTION_scheduleTask, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments after the token. The reply is the status header followed by 1 or 0.
             */
            @Override
            public boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isReady, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Returns every DownloadInfo the serving side reports, rebuilt here by
             * DownloadInfo.CREATOR. As with the other list replies, null from the server stays
             * null.
             */
            @Override
            public List<DownloadInfo> getAllTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<DownloadInfo> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAllTasks, data, reply, NO_FLAGS);
                    reply.readException();
                    result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void stopAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopAll, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirror of removeNames with its own transaction code. A null list is written as
             * length -1 and reaches addNames as null.
             */
            public void addNames(List<String> names) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(names);
                    remote.transact(TRANSACTION_addNames, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Four ints, written and read as index, flag, priority, dir. The stub passes them on
             * in the same order, so swapping two of them would silently change their meaning.
             */
            public void setPriority(int index, int flag, int priority, int dir) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(flag);
                    data.writeInt(priority);
                    data.writeInt(dir);
                    remote.transact(TRANSACTION_setPriority, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteTask(DownloadInfo task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_deleteTask, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean saveTask(DownloadInfo task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_saveTask, data, reply, NO_FLAGS);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * One-way call, so only a data Parcel is obtained. With FLAG_ONEWAY, transact returns
             * without waiting for the serving side, and exceptions thrown there are not delivered
             * back to this caller.
             */
            public void showNotification(int index, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    if (notification != null) {
                        data.writeInt(1);
                        // Flags 0 because the notification is an argument. The stub rebuilds it
                        // with Notification.CREATOR only when the preceding marker is nonzero.
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply is null, as a FLAG_ONEWAY transaction requires. The stub's case
                    // for this code writes nothing into its reply either, not even a status
                    // header.
                    this.remote.transact(TRANSACTION_showNotification, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Also one-way. The boolean is sent as 1 or 0, the call does not block, and the caller
             * learns nothing about whether the serving side applied it.
             */
            public void setAutoStart(boolean start) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(start ? 1 : 0);
                    this.remote.transact(TRANSACTION_setAutoStart, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Two ints followed by a long, read back by the stub as interval, action, delay in
             * that order.
             */
            public void setDeadline(int interval, int action, long delay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(interval);
                    data.writeInt(action);
                    data.writeLong(delay);
                    remote.transact(TRANSACTION_setDeadline, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two ints, index then range. The stub passes both unchanged to setRange.
             */
            public void setRange(int index, int range) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(range);
                    remote.transact(TRANSACTION_setRange, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * An int index followed by a long. The stub reads them with readInt and then readLong,
             * so both sides must keep these widths.
             */
            public void setTimeout(int index, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeLong(time);
                    remote.transact(TRANSACTION_setTimeout, data, reply, NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        /**
         * Construct the stub and attach it to the interface.
         */
        public RemoteServiceStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // returns it. Without this, asInterface would wrap even a same-process stub in a proxy
            // and send every call through Parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            // A null binder maps to a null interface, so callers must check for null.
            if (obj == null) {
                return null;
            }
            // In the same-process case the binder is this stub, and callers get direct method
            // calls with no Parcel copying. Any other binder, including one whose local interface
            // is some other type, is wrapped in a new RemoteServiceProxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteService) {
                return ((IRemoteService) iin);
            }
            return new RemoteServiceProxy(obj);
        }

        /**
         * Dispatches one incoming transaction. Each case checks the token, reads arguments in the
         * order the proxy wrote them, calls a method on this object, and writes writeNoException
         * followed by any result. Returning true marks the code as handled. An exception thrown by
         * a called method leaves this method before writeNoException, so the binder framework, not
         * this code, decides what reaches the caller.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is answered before the switch, without enforceInterface, so
            // any peer can ask which descriptor this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback: {
                    // enforceInterface throws SecurityException when the leading token does not
                    // match DESCRIPTOR. Every case calls it before reading any argument, so a
                    // mismatched request never reaches an implementation method.
                    data.enforceInterface(descriptor);
                    IBinder binder = data.readStrongBinder();
                    RemoteService callback = null;
                    if (binder != null) {
                        // The callback is resolved with a descriptor obtained from StringDecoder.
                        // A matching local RemoteService is used directly, any other non-null
                        // binder is wrapped in RemoteService.Stub.Proxy2, and a null binder leaves
                        // the callback null when registerCallback is called.
                        IInterface iin = binder.queryLocalInterface(StringDecoder.decode(""));
                        callback = iin != null && iin instanceof RemoteService ? (RemoteService) iin
                                : new RemoteService.Stub.Proxy2(binder);
                    }
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.startTask(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTaskFlag: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    boolean keep = data.readInt() != 0;
                    this.setTaskFlag(index, keep);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isActive: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    // The boolean becomes 1 or 0 before writeNoException, so the reply holds the
                    // status header followed by the value. That is the order in which the proxy
                    // calls readException and then readInt.
                    int result = this.isActive(index) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_pauseTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.pauseTask(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.resumeTask(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAll: {
                    data.enforceInterface(descriptor);
                    this.startAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTaskSize: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    long result = this.getTaskSize(index);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getTaskStatus: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.getTaskStatus(index);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isCompleted: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.isCompleted(index) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTaskInfo: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    DownloadInfo info = this.getTaskInfo(index);
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        // Written with flag 1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE, because
                        // this object is a return value. The preceding int 1 or 0 tells the proxy
                        // whether to call DownloadInfo.CREATOR.
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findByKey: {
                    data.enforceInterface(descriptor);
                    String key = data.readString();
                    List<DownloadInfo> list = this.findByKey(key);
                    reply.writeNoException();
                    // writeTypedList writes -1 for a null list and otherwise the count and each
                    // element. The proxy's createTypedArrayList reverses exactly this layout.
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_getTaskList: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    List<DownloadSegment> list = this.getTaskList(index);
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                // Served without an interface method. Two strings are read in order and passed to
                // the controller from TaskRegistry; when no controller is returned, the reply
                // carries 0 in place of a result.
                case TRANSACTION_queryIdByUrl: {
                    data.enforceInterface(descriptor);
                    String first = data.readString();
                    String second = data.readString();
                    // getController is called with false on each such request and the result is
                    // checked for null. Both paths still write writeNoException, so a missing
                    // controller is never reported to the caller as an exception.
                    DownloadController handler = TaskRegistry.getController(false);
                    int result = handler != null ? handler.queryTaskIdByUrl(first, second) : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // The reply uses the same presence-marker layout as getTaskInfo. A missing
                // controller and a null result from findTaskByUrlAndPath both produce marker 0, so
                // the caller cannot tell them apart.
                case TRANSACTION_findTaskByUrl: {
                    data.enforceInterface(descriptor);
                    String first = data.readString();
                    String second = data.readString();
                    DownloadController handler = TaskRegistry.getController(false);
                    DownloadInfo info = null;
                    if (handler != null) {
                        info = handler.findTaskByUrlAndPath(first, second);
                    }
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_findAllByKey: {
                    data.enforceInterface(descriptor);
                    String key = data.readString();
                    List<DownloadInfo> list = this.findAllByKey(key);
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_loadByName: {
                    data.enforceInterface(descriptor);
                    String name = data.readString();
                    List<DownloadInfo> list = this.loadByName(name);
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_loadAllByName: {
                    data.enforceInterface(descriptor);
                    String name = data.readString();
                    List<DownloadInfo> list = this.loadAllByName(name);
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_getAllTasks: {
                    data.enforceInterface(descriptor);
                    List<DownloadInfo> list = this.getAllTasks();
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_addNames: {
                    data.enforceInterface(descriptor);
                    // createStringArrayList yields null when the proxy wrote a null list, so
                    // addNames may receive null as well as an empty list.
                    ArrayList<String> names = data.createStringArrayList();
                    this.addNames(names);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeNames: {
                    data.enforceInterface(descriptor);
                    ArrayList<String> names = data.createStringArrayList();
                    this.removeNames(names);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTaskState: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    boolean reset = data.readInt() != 0;
                    this.setTaskState(index, reset);
                    reply.writeNoException();
                    return true;
                }
                // Served through the controller rather than an interface method. The index and a
                // 1/0 flag are passed to the controller's resumeTask(int, boolean); when
                // TaskRegistry returns no controller, the request is acknowledged with no effect.
                case TRANSACTION_setTaskNotify: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    boolean display = data.readInt() != 0;
                    DownloadController handler = TaskRegistry.getController(false);
                    if (handler != null) {
                        handler.resumeTask(index, display);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.cancelTask(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransfer: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int type = data.readInt();
                    // asInterface turns the incoming binder into an IRemote: the local object when
                    // the caller shares this process, a proxy otherwise, and null for a null
                    // binder.
                    IRemote handler = IRemote.Stub.asInterface(data.readStrongBinder());
                    int flag = data.readInt();
                    boolean offset = data.readInt() != 0;
                    this.startTransfer(index, type, handler, flag, offset);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restartTransfer: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int type = data.readInt();
                    IRemote handler = IRemote.Stub.asInterface(data.readStrongBinder());
                    int flag = data.readInt();
                    boolean offset = data.readInt() != 0;
                    this.restartTransfer(index, type, handler, flag, offset);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransferFlagged: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int type = data.readInt();
                    IRemote handler = IRemote.Stub.asInterface(data.readStrongBinder());
                    int flag = data.readInt();
                    boolean offset = data.readInt() != 0;
                    // The sixth field is read last, matching its position in the proxy's
                    // startTransferFlagged, before all six values are forwarded.
                    boolean option = data.readInt() != 0;
                    this.startTransferFlagged(index, type, handler, flag, offset, option);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveTask: {
                    data.enforceInterface(descriptor);
                    // The presence marker decides whether DownloadInfo.CREATOR reads a body; with
                    // marker 0, saveTask receives null. The boolean result goes back as 1 or 0
                    // after the status header.
                    DownloadInfo task = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    int result = this.saveTask(task) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // One-way code. Nothing is written to the reply, not even writeNoException,
                // matching the proxy's null reply Parcel.
                case TRANSACTION_showNotification: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    Notification notification = data.readInt() != 0
                            ? Notification.CREATOR.createFromParcel(data) : null;
                    this.showNotification(index, notification);
                    return true;
                }
                // Also one-way. The flag is decoded and applied, and the reply is left untouched.
                case TRANSACTION_setAutoStart: {
                    data.enforceInterface(descriptor);
                    boolean start = data.readInt() != 0;
                    this.setAutoStart(start);
                    return true;
                }
                // A missing controller reads as not downloading: the reply is 0 in that case and
                // otherwise 1 or 0 from the controller's isDownloading.
                case TRANSACTION_isDownloading: {
                    data.enforceInterface(descriptor);
                    DownloadController handler = TaskRegistry.getController(false);
                    int result = handler != null ? (handler.isDownloading() ? 1 : 0) : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_loadByTag: {
                    data.enforceInterface(descriptor);
                    String tag = data.readString();
                    List<DownloadInfo> list = this.loadByTag(tag);
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_isValid: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.isValid(index) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_retryTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.retryTask(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isReady: {
                    data.enforceInterface(descriptor);
                    int result = this.isReady() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTaskOption: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    boolean option = data.readInt() != 0;
                    this.setTaskOption(index, option);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTaskProgress: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.getTaskProgress(index);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_saveItem: {
                    data.enforceInterface(descriptor);
                    // Mirrors the proxy's saveItem encoding. A zero marker means no
                    // DownloadSegment body follows, and saveItem receives null.
                    DownloadSegment item = data.readInt() != 0
                            ? DownloadSegment.CREATOR.createFromParcel(data) : null;
                    this.saveItem(item);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteTask: {
                    data.enforceInterface(descriptor);
                    // Same decoding as saveTask. Only the code distinguishes a delete request from
                    // a save request carrying the same DownloadInfo bytes.
                    DownloadInfo task = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    int result = this.deleteTask(task) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.isPaused(index) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelTask0: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    this.cancelTask0(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDeadline: {
                    data.enforceInterface(descriptor);
                    int interval = data.readInt();
                    int action = data.readInt();
                    long delay = data.readLong();
                    this.setDeadline(interval, action, delay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_scheduleTask: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int day = data.readInt();
                    int hour = data.readInt();
                    // The long is read after three ints, matching the proxy's writeInt, writeInt,
                    // writeInt, writeLong sequence in scheduleTask.
                    long time = data.readLong();
                    this.scheduleTask(index, day, hour, time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPriority: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int flag = data.readInt();
                    int priority = data.readInt();
                    int dir = data.readInt();
                    this.setPriority(index, flag, priority, dir);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRunning: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int result = this.isRunning(index) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopAll: {
                    data.enforceInterface(descriptor);
                    this.stopAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addItems: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    // A fresh ArrayList is built from the Parcel for every request, so addItems
                    // gets its own list. It is null when the proxy wrote a null list.
                    ArrayList<DownloadSegment> slices = data.createTypedArrayList(DownloadSegment.CREATOR);
                    this.addItems(index, slices);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setItems: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    ArrayList<DownloadSegment> slices = data.createTypedArrayList(DownloadSegment.CREATOR);
                    this.setItems(index, slices);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    IBinder binder = data.readStrongBinder();
                    IRangeService listener = null;
                    if (binder != null) {
                        // Resolves the listener the same way the callback is resolved: a local
                        // IRangeService found under a StringDecoder descriptor is used directly,
                        // any other non-null binder is wrapped in IRangeService.Stub.Proxy, and
                        // null stays null.
                        IInterface iin = binder.queryLocalInterface(StringDecoder.decode(""));
                        listener = iin != null && iin instanceof IRangeService ? (IRangeService) iin
                                : new IRangeService.Stub.Proxy(binder);
                    }
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRange: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    int range = data.readInt();
                    this.setRange(index, range);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSubscriber: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    IDownloadService subscriber = this.getSubscriber(index);
                    reply.writeNoException();
                    // The return value is cast to IDownloadService.DownloadServiceStub before
                    // writeStrongBinder, so the implementation must return such a Stub or null.
                    // The proxy turns the binder back into an interface with asInterface.
                    reply.writeStrongBinder(subscriber != null ? (IDownloadService.DownloadServiceStub) subscriber : null);
                    return true;
                }
                case TRANSACTION_getMonitor: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    IRequestHandler monitor = this.getMonitor(index);
                    reply.writeNoException();
                    // Same cast rule for the monitor: getMonitor must return an
                    // IRequestHandler.Stub or null.
                    reply.writeStrongBinder(monitor != null ? (IRequestHandler.Stub) monitor : null);
                    return true;
                }
                case TRANSACTION_bindSubscriber: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    // Unlike registerCallback and registerListener, this case resolves the client
                    // with DownloadServiceStub.asInterface, which also maps a null binder to null.
                    IDownloadService client = IDownloadService.DownloadServiceStub.asInterface(data.readStrongBinder());
                    this.bindSubscriber(index, client);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStorage: {
                    data.enforceInterface(descriptor);
                    int flag = data.readInt();
                    IUriResolver storage = this.getStorage(flag);
                    reply.writeNoException();
                    // Same cast rule for the storage object: getStorage must return an
                    // IUriResolver.Stub or null.
                    reply.writeStrongBinder(storage != null ? (IUriResolver.Stub) storage : null);
                    return true;
                }
                case TRANSACTION_isBusy: {
                    data.enforceInterface(descriptor);
                    int result = this.isBusy() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTimeout: {
                    data.enforceInterface(descriptor);
                    int index = data.readInt();
                    long time = data.readLong();
                    this.setTimeout(index, time);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder.onTransact. It handles the framework's
                    // own codes and returns false for anything else, so an unrecognised code is
                    // not reported as handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The stub is its own binder, so writing it into a Parcel sends this object, and
         * asInterface in the same process returns it directly.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so registerCallback is 1 and
         * setTimeout, at offset 55, is 56. Proxy and stub must share this table; renumbering one
         * entry makes every peer built against the old numbers reach the wrong case.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startTask = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setTaskFlag = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_pauseTask = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_resumeTask = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_startAll = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getTaskSize = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getTaskStatus = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isCompleted = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getTaskInfo = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_findByKey = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getTaskList = (IBinder.FIRST_CALL_TRANSACTION + 12);
        /**
         * This code, together with offsets 14, 22 and 30, is answered inside onTransact through
         * TaskRegistry and has no matching method in the interface.
         */
        static final int TRANSACTION_queryIdByUrl = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_findTaskByUrl = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_findAllByKey = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_loadByName = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_loadAllByName = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getAllTasks = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_addNames = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_removeNames = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setTaskState = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setTaskNotify = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_cancelTask = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_startTransfer = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_restartTransfer = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_startTransferFlagged = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_saveTask = (IBinder.FIRST_CALL_TRANSACTION + 27);
        /**
         * This code and the next are sent by the proxy with FLAG_ONEWAY, so their cases write no
         * reply.
         */
        static final int TRANSACTION_showNotification = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_setAutoStart = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_loadByTag = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_isValid = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_retryTask = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_setTaskOption = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getTaskProgress = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_saveItem = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_deleteTask = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_isPaused = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_cancelTask0 = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_setDeadline = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_scheduleTask = (IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_setPriority = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_stopAll = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_addItems = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_setItems = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_setRange = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_getSubscriber = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_getMonitor = (IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_bindSubscriber = (IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_getStorage = (IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_isBusy = (IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_setTimeout = (IBinder.FIRST_CALL_TRANSACTION + 55);
    }

    /* public method decls */
    /**
     * Register local service callback.
     */
    void registerCallback(RemoteService callback) throws RemoteException;

    /**
     * The int is sent as-is by the proxy and read back by the stub. This holds for every per-task
     * method below, whatever the parameter is called here.
     */
    void startTask(int key) throws RemoteException;

    void setTaskFlag(int key, boolean keep) throws RemoteException;

    boolean isActive(int key) throws RemoteException;

    void pauseTask(int key) throws RemoteException;

    void resumeTask(int key) throws RemoteException;

    void startAll() throws RemoteException;

    long getTaskSize(int key) throws RemoteException;

    int getTaskStatus(int key) throws RemoteException;

    boolean isCompleted(int key) throws RemoteException;

    /**
     * May return null. The wire format carries a presence marker, so null reaches a remote caller
     * as null.
     */
    DownloadInfo getTaskInfo(int key) throws RemoteException;

    List<DownloadInfo> findByKey(String request) throws RemoteException;

    /**
     * A null return crosses the binder as a list length of -1 and reaches the caller as null, not
     * as an empty list.
     */
    List<DownloadSegment> getTaskList(int key) throws RemoteException;

    List<DownloadInfo> findAllByKey(String value) throws RemoteException;

    List<DownloadInfo> loadByName(String key) throws RemoteException;

    List<DownloadInfo> loadAllByName(String name) throws RemoteException;

    List<DownloadInfo> getAllTasks() throws RemoteException;

    /**
     * The list may be null on the serving side when the caller passed null, because the length -1
     * is decoded back to null.
     */
    void addNames(List<String> urls) throws RemoteException;

    void removeNames(List<String> urls) throws RemoteException;

    void setTaskState(int flag, boolean success) throws RemoteException;

    void cancelTask(int flag) throws RemoteException;

    /**
     * The proxy casts link to IRemote.Stub, so a caller in another process must pass a local Stub
     * or null.
     */
    void startTransfer(int flag, int n, IRemote link, int id, boolean offset) throws RemoteException;

    void restartTransfer(int flag, int n, IRemote link, int id, boolean offset) throws RemoteException;

    void startTransferFlagged(int flag, int n, IRemote link, int id, boolean offset, boolean reset) throws RemoteException;

    /**
     * The boolean result is carried as 1 or 0 after the status header. A null task is a legal
     * argument that implementations must handle.
     */
    boolean saveTask(DownloadInfo task) throws RemoteException;

    /**
     * Sent one-way: the caller does not wait, and an exception thrown by an implementation is not
     * reported back to it.
     */
    void showNotification(int id, Notification notify) throws RemoteException;

    /**
     * Also one-way, so the caller gets no confirmation that the value was applied.
     */
    void setAutoStart(boolean auto) throws RemoteException;

    List<DownloadInfo> loadByTag(String key) throws RemoteException;

    boolean isValid(int id) throws RemoteException;

    void retryTask(int id) throws RemoteException;

    boolean isReady() throws RemoteException;

    void setTaskOption(int id, boolean active) throws RemoteException;

    int getTaskProgress(int id) throws RemoteException;

    /**
     * The item may be null, because the proxy sends a presence marker and the stub passes null
     * when it is 0.
     */
    void saveItem(DownloadSegment item) throws RemoteException;

    boolean deleteTask(DownloadInfo task) throws RemoteException;

    boolean isPaused(int key) throws RemoteException;

    void cancelTask0(int key) throws RemoteException;

    /**
     * Carried as two ints and then a long, in parameter order.
     */
    void setDeadline(int id, int flag, long listener) throws RemoteException;

    /**
     * Carried as three ints and then a long, in parameter order; the proxy and stub agree on this
     * order.
     */
    void scheduleTask(int id, int day, int hour, long min) throws RemoteException;

    /**
     * All four ints are sent and read in parameter order, so the meaning of each depends only on
     * its position.
     */
    void setPriority(int id, int back, int i, int flag) throws RemoteException;

    boolean isRunning(int key) throws RemoteException;

    void stopAll() throws RemoteException;

    void addItems(int id, List<DownloadSegment> slices) throws RemoteException;

    void setItems(int id, List<DownloadSegment> slices) throws RemoteException;

    /**
     * On the serving side, the listener is either a local IRangeService or an
     * IRangeService.Stub.Proxy around the caller's binder, or null.
     */
    void registerListener(IRangeService listener) throws RemoteException;

    void setRange(int netId, int maxRange) throws RemoteException;

    /**
     * Implementations must return an IDownloadService.DownloadServiceStub or null, because
     * onTransact casts the result before writing its binder.
     */
    IDownloadService getSubscriber(int id) throws RemoteException;

    /**
     * Implementations must return an IRequestHandler.Stub or null for the same reason.
     */
    IRequestHandler getMonitor(int id) throws RemoteException;

    /**
     * The proxy casts client to IDownloadService.DownloadServiceStub, so a remote caller must pass
     * a local Stub or null.
     */
    void bindSubscriber(int key, IDownloadService client) throws RemoteException;

    /**
     * Implementations must return an IUriResolver.Stub or null, because onTransact casts the
     * result before writeStrongBinder.
     */
    IUriResolver getStorage(int id) throws RemoteException;

    boolean isBusy() throws RemoteException;

    /**
     * time is carried as a long after the int id. Both ends must keep these widths for the fields
     * to line up.
     */
    void setTimeout(int id, long time) throws RemoteException;
}
