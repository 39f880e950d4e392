/*
 * Defines a Binder IPC contract for a download cache: callers work with DownloadInfo records and
 * DownloadSegment lists keyed by an int id, and each call becomes a numbered transaction. On the
 * calling side, Proxy2 writes the interface token and the arguments into a pooled Parcel. It sends
 * them through a remote IBinder with transaction flags 0, so the call blocks until the reply
 * arrives, then reads an exception header followed by the result. On the serving side,
 * Stub.onTransact checks the token, reads the arguments in the same order, dispatches to the
 * concrete implementation and writes the reply. Both sides must agree on every code number and
 * argument order, and several stub branches cast this to DownloadDatabase to reach its fields
 * directly.
 */
package app.cache.ipc;

import android.content.ContentValues;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.text.StringAppender;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method declares RemoteException because Proxy2 forwards it across a process boundary; a
 * Stub subclass implements the same methods locally, so in-process callers skip parceling
 * entirely.
 */
public interface CacheService extends IInterface {

    /**
     * Over IPC this is transaction 3; a null result travels as a 0 presence flag instead of an
     * object.
     */
    DownloadInfo getPage(int id) throws RemoteException;
    List<DownloadInfo> listByGroup(String group) throws RemoteException;
    List<DownloadInfo> listByName(String name) throws RemoteException;
    List<DownloadInfo> listByTag(String tag) throws RemoteException;
    List<DownloadInfo> listByPrefix(String prefix) throws RemoteException;
    /**
     * Transaction 18; the boolean crosses as an int, and any nonzero value reads back as true.
     */
    boolean contains(int id) throws RemoteException;
    boolean discard(int id) throws RemoteException;

    DownloadInfo getEntryById(int id) throws android.os.RemoteException;
    DownloadInfo getFirstEntry(int id) throws RemoteException;
    DownloadInfo getLatest(int id) throws RemoteException;
    DownloadInfo getOldest(int id) throws RemoteException;
    List<DownloadSegment> listPages(int id) throws RemoteException;

    /**
     * Transaction 36; the listener crosses as a binder object, so the serving side gets either the
     * same object (same process) or a proxy to it.
     */
    void registerCallback(RemoteMapStore listener) throws RemoteException;
    void updateTimestamp(int id, int index, int childIndex, long value) throws RemoteException;
    void updateEntry(int id, int index, long value) throws RemoteException;
    void updateRange(int id, int index, int childIndex, int value) throws RemoteException;
    /**
     * Transaction 35; the id is written before the typed list, and the stub reads them in that
     * order.
     */
    void insertAll(int id, List<DownloadSegment> segments) throws RemoteException;
    void updateAll(int id, List<DownloadSegment> segments) throws RemoteException;
    void put(DownloadSegment segment) throws RemoteException;

    DownloadInfo findEntry(int id, int count) throws RemoteException;
    DownloadInfo findEntryByKey(int id, long value, String text, String extraText) throws RemoteException;
    DownloadInfo getEntry(int id, long value) throws RemoteException;
    DownloadInfo getEntryAt(int id, long value) throws RemoteException;
    DownloadInfo getEntryFor(int id, long value) throws RemoteException;
    DownloadInfo getEntryOf(int id, long value) throws RemoteException;

    void flush() throws RemoteException;
    boolean isOpen() throws RemoteException;
    /**
     * Transaction 17; the record is parceled behind a presence flag, so null is allowed on the
     * wire.
     */
    boolean insert(DownloadInfo downloadInfo) throws RemoteException;
    void remove(DownloadInfo downloadInfo) throws RemoteException;

    void reset() throws android.os.RemoteException;
    List<DownloadInfo> getAllEntries() throws RemoteException;

    boolean isEmpty() throws RemoteException;

    void deleteEntry(int id) throws RemoteException;

    void replace2(DownloadSegment segment) throws RemoteException;

    /**
     * Base for the serving side: a subclass supplies the CacheService methods, and Binder delivers
     * incoming calls to onTransact. Branches 28, 31 and 36 cast this to DownloadDatabase, so a
     * subclass of any other type throws ClassCastException on those codes.
     */
    abstract class Stub extends Binder implements CacheService {
        /**
         * Zero, added to each code in the later Proxy2 methods and passed as their transact flags.
         * As 0 it leaves codes unchanged, e.g. Stub.flags + 17 sends 17, and it selects a blocking
         * call rather than a one-way one; changing it would shift every code and the call mode
         * together.
         */
        public static final int flags = 0;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on this binder
            // with the same descriptor returns the object itself and in-process callers need no
            // proxy.
            this.attachInterface(this, StringDecoder.decode(""));
        }

        /**
         * The stub is its own binder, so handing it to another process passes this object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles one incoming call. Every numbered branch enforces the token, reads the arguments
         * in the exact order Proxy2 wrote them, calls the implementation, and writes
         * writeNoException before any result, so the proxy's readException finds the header first.
         * Returning true marks the code as handled. The parameter named flags hides the static
         * Stub.flags field inside this method.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor has to equal the token written by Proxy2 and the one given to
            // attachInterface; otherwise enforceInterface rejects every call.
            String descriptor = StringDecoder.decode("");
            switch (code) {
                // Binder's built-in descriptor query, answered with the descriptor and no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;

                case 1: { // reset
                    // enforceInterface throws SecurityException on a token mismatch, so nothing is
                    // dispatched for a foreign caller.
                    data.enforceInterface(descriptor);
                    this.reset();
                    // reset returns nothing, so the reply carries only the exception header.
                    reply.writeNoException();
                    return true;
                }

                case 2: { // page exists
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    boolean result = false;
                    // Any Throwable from getPage is printed and swallowed here, so the caller gets
                    // a normal reply carrying 0 instead of an exception.
                    try {
                        result = this.getPage(id) != null;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false, matching the
                    // reply.readInt() != 0 reads on the proxy side.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 3: { // getPage
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    DownloadInfo result = this.getPage(id);
                    reply.writeNoException();
                    // Presence flag first: 1 followed by the record, or 0 alone for null;
                    // Proxy2.getPage reads the same two-step layout.
                    if(result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells
                        // writeToParcel the object is being returned rather than passed in.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case 4: { // listByName
                    data.enforceInterface(descriptor);
                    // A null string written by the caller is read back as null and passed through
                    // to listByName.
                    String name = data.readString();
                    List list = this.listByName(name);
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each element behind its own
                    // presence flag; a null list is written as count -1, which the proxy reads
                    // back as null.
                    reply.writeTypedList(list);
                    return true;
                }

                case 5: { // listByTag
                    data.enforceInterface(descriptor);
                    data.readString();
                    reply.writeNoException();
                    reply.writeTypedList(null);
                    return true;
                }

                case 6: { // listByGroup
                    data.enforceInterface(descriptor);
                    data.readString();
                    reply.writeNoException();
                    reply.writeTypedList(null);
                    return true;
                }

                case 7: { // listByPrefix
                    data.enforceInterface(descriptor);
                    data.readString();
                    reply.writeNoException();
                    reply.writeTypedList(null);
                    return true;
                }

                case 8: { // getAllEntries
                    data.enforceInterface(descriptor);
                    reply.writeNoException();
                    reply.writeTypedList(null);
                    return true;
                }

                case 9: { // listPages
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    // Same reply layout as listByName, but with DownloadSegment elements, so the
                    // proxy must use DownloadSegment.CREATOR to read it.
                    List segments = this.listPages(id);
                    reply.writeNoException();
                    reply.writeTypedList(segments);
                    return true;
                }

                case 10: { // deleteEntry
                    data.enforceInterface(descriptor);
                    // The id is the only argument; deleteEntry's reply is just the exception
                    // header.
                    int id = data.readInt();
                    this.deleteEntry(id);
                    reply.writeNoException();
                    return true;
                }

                case 11: {
                    data.enforceInterface(descriptor);
                    // Reads the presence int written by Proxy2.put: a nonzero value rebuilds the
                    // segment through DownloadSegment.CREATOR, and 0 hands put a null segment.
                    DownloadSegment segment = data.readInt() != 0 ? DownloadSegment.CREATOR.createFromParcel(data) : null;
                    this.put(segment);
                    reply.writeNoException();
                    return true;
                }

                case 12: {
                    data.enforceInterface(descriptor);
                    // Same layout as code 11, but dispatched to replace2.
                    DownloadSegment segment = data.readInt() != 0 ? DownloadSegment.CREATOR.createFromParcel(data) : null;
                    this.replace2(segment);
                    reply.writeNoException();
                    return true;
                }

                case 13: { // updateEntry
                    data.enforceInterface(descriptor);
                    // Argument order is id, index, then a long, matching Proxy2.updateEntry;
                    // reading the long as an int would misalign the parcel.
                    int id = data.readInt();
                    int index = data.readInt();
                    long value = data.readLong();
                    this.updateEntry(id, index, value);
                    reply.writeNoException();
                    return true;
                }

                case 14: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    int index = data.readInt();
                    int childIndex = data.readInt();
                    // Same prefix as code 15 but the last value is a long, matching
                    // Proxy2.updateTimestamp. Reading an int where a long was written would shift
                    // every later read.
                    long value = data.readLong();
                    this.updateTimestamp(id, index, childIndex, value);
                    reply.writeNoException();
                    return true;
                }

                case 15: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    int index = data.readInt();
                    int childIndex = data.readInt();
                    // Here the last value is an int, matching the four writeInt calls in
                    // Proxy2.updateRange.
                    int value = data.readInt();
                    this.updateRange(id, index, childIndex, value);
                    reply.writeNoException();
                    return true;
                }

                case 16: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    int count = data.readInt();
                    // the result is not sent back; the reply always carries no entry
                    this.findEntry(id, count);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 17: {
                    data.enforceInterface(descriptor);
                    // Same presence-flag decoding as the segment branches, using
                    // DownloadInfo.CREATOR; a 0 flag passes null to insert.
                    DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    boolean result = this.insert(info);
                    reply.writeNoException();
                    // insert's boolean is returned as 1 or 0, which Proxy2.insert turns back into
                    // a boolean.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 18: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    // contains is answered from the implementation, and its boolean crosses as 1
                    // or 0.
                    boolean result = this.contains(id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 19: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    this.discard(id);
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                }

                case 20: {
                    data.enforceInterface(descriptor);
                    // flush takes only the token and returns only the exception header.
                    this.flush();
                    reply.writeNoException();
                    return true;
                }

                case 21: {
                    data.enforceInterface(descriptor);
                    data.readInt();
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 22: {
                    data.enforceInterface(descriptor);
                    // Reads int, long and two strings in the order Proxy2.findEntryByKey writes
                    // them; null strings arrive as null.
                    int id = data.readInt();
                    long value = data.readLong();
                    String text = data.readString();
                    String extraText = data.readString();
                    this.findEntryByKey(id, value, text, extraText);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 23: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    long value = data.readLong();
                    this.getEntry(id, value);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 24: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    long value = data.readLong();
                    this.getEntryAt(id, value);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 25: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    this.getFirstEntry(id);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 26: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    long value = data.readLong();
                    this.getEntryOf(id, value);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 27: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    long value = data.readLong();
                    this.getEntryFor(id, value);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 28: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    long value = data.readLong();
                    // Builds a one-entry ContentValues whose key comes from
                    // StringAppender.prepareKey and whose value is the received long boxed as
                    // Long. It then hands the values and the id to
                    // DownloadDatabase.updateTaskField.
                    ContentValues values = new ContentValues();
                    values.put(StringAppender.prepareKey(-4, values, StringDecoder.decode(""), ""), Long.valueOf(value));
                    ((DownloadDatabase)this).updateTaskField(id, values);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 29: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    this.getLatest(id);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 30: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    this.getOldest(id);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 31: {
                    data.enforceInterface(descriptor);
                    // Reads the DownloadDatabase broken field directly rather than through an
                    // interface method, which is why the cast is needed.
                    boolean result = ((DownloadDatabase)this).broken;
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 32: {
                    data.enforceInterface(descriptor);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 33: {
                    data.enforceInterface(descriptor);
                    DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    reply.writeNoException();
                    return true;
                }

                case 34: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    // createTypedArrayList reads the count and elements written by writeTypedList;
                    // a count of -1 yields null.
                    ArrayList segments = data.createTypedArrayList(DownloadSegment.CREATOR);
                    reply.writeNoException();
                    return true;
                }

                case 35: {
                    data.enforceInterface(descriptor);
                    int id = data.readInt();
                    ArrayList segments = data.createTypedArrayList(DownloadSegment.CREATOR);
                    // Passes the rebuilt list, or null if the caller sent a null list, together
                    // with the id to insertAll.
                    this.insertAll(id, segments);
                    reply.writeNoException();
                    return true;
                }

                case 36: {
                    data.enforceInterface(descriptor);
                    // The listener arrives as a raw binder, or null if the caller passed none.
                    IBinder binder = data.readStrongBinder();
                    RemoteMapStore listener = null;
                    if (binder != null) {
                        // queryLocalInterface returns the local object only when the listener
                        // lives in this process and was attached under the same descriptor;
                        // otherwise it returns null.
                        IInterface iInterface = binder.queryLocalInterface(StringDecoder.decode(""));
                        // A local RemoteMapStore is used as is; any other binder is wrapped in
                        // RemoteMapStore.Stub.Proxy2, so calls on the listener cross back to its
                        // process.
                        listener = iInterface != null && iInterface instanceof RemoteMapStore ? (RemoteMapStore) iInterface : new RemoteMapStore.Stub.Proxy2(binder);
                    }
                    ((DownloadDatabase)this).listener = listener;
                    reply.writeNoException();
                    return true;
                }

                default:
                    // Binder's default handles the framework's own codes and returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side wrapping a remote IBinder. Each method obtains two Parcels, writes the token
         * and its arguments, transacts with flags 0, and calls readException before reading any
         * result. Both Parcels are recycled in finally, so they return to the pool even when
         * transact or readException throws.
         */
        public static class Proxy2 implements CacheService {
            /**
             * The binder every call goes through; it is set only by the constructor but is public
             * and not final.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder, so passing this proxy to another call sends the
             * underlying binder instead of wrapping the proxy.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends code 36 with the listener's binder; the reply carries only the exception
             * header.
             */
            @Override
            public void registerCallback(RemoteMapStore listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    // Writes null when there is no listener; the stub then clears its stored
                    // listener to null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(36, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 1 with only the token.
             */
            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3 with the id.
             */
            @Override
            public DownloadInfo getPage(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The presence flag is read first; 0 yields null without touching
                    // DownloadInfo.CREATOR.
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // downloadInfo is read only after a normal exit from try, so a throwing transact
                // never reaches this return with an unset value.
                return downloadInfo;
            }

            /**
             * Code 24, writing an int id then a long value; the stub reads them in that order.
             */
            @Override
            public DownloadInfo getEntryAt(int id, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeLong(value);
                    this.remote.transact(24, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 23, with the same int-then-long layout as getEntryAt.
             */
            @Override
            public DownloadInfo getEntry(int id, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeLong(value);
                    this.remote.transact(23, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 22; the two strings follow the id and the long, and writeString encodes null so
             * that the stub reads it back as null.
             */
            @Override
            public DownloadInfo findEntryByKey(int id, long value, String text, String extraText) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeLong(value);
                    data.writeString(text);
                    data.writeString(extraText);
                    this.remote.transact(22, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 16, writing two ints: the id, then the count.
             */
            @Override
            public DownloadInfo findEntry(int id, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeInt(count);
                    this.remote.transact(16, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 27, with the int-then-long layout.
             */
            @Override
            public DownloadInfo getEntryFor(int id, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeLong(value);
                    this.remote.transact(27, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 26, with the int-then-long layout.
             */
            @Override
            public DownloadInfo getEntryOf(int id, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeLong(value);
                    this.remote.transact(26, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 25 with only the id; the result is decoded behind a presence flag like the
             * other single-record calls.
             */
            @Override
            public DownloadInfo getFirstEntry(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(25, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 29 with only the id.
             */
            @Override
            public DownloadInfo getLatest(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(29, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 30 with only the id.
             */
            @Override
            public DownloadInfo getOldest(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(30, data, reply, 0);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 4, sending one string and reading a typed list of DownloadInfo.
             */
            @Override
            public List<DownloadInfo> listByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeString(name);
                    // Stub.flags + 4 evaluates to 4, and Stub.flags as the last argument is 0, a
                    // blocking call.
                    this.remote.transact(Stub.flags + 4, data, reply, Stub.flags);
                    reply.readException();
                    // createTypedArrayList returns null when the stub wrote a null list, so
                    // callers must handle null as well as an empty list.
                    downloadInfo = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 5, sending the tag and reading a DownloadInfo list that may be null.
             */
            @Override
            public List<DownloadInfo> listByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList list;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeString(tag);
                    this.remote.transact(Stub.flags + 5, data, reply, Stub.flags);
                    reply.readException();
                    list = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return list;
            }

            /**
             * Code 6, sending the group and reading a DownloadInfo list that may be null.
             */
            @Override
            public List<DownloadInfo> listByGroup(String group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList list;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeString(group);
                    this.remote.transact(Stub.flags + 6, data, reply, Stub.flags);
                    reply.readException();
                    list = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return list;
            }

            /**
             * Code 7, sending the prefix and reading a DownloadInfo list that may be null.
             */
            @Override
            public List<DownloadInfo> listByPrefix(String prefix) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList list;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeString(prefix);
                    this.remote.transact(Stub.flags + 7, data, reply, Stub.flags);
                    reply.readException();
                    list = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return list;
            }

            /**
             * Code 8 with only the token.
             */
            @Override
            public List<DownloadInfo> getAllEntries() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList list;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 8, data, reply, Stub.flags);
                    reply.readException();
                    list = reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return list;
            }

            /**
             * Code 9; the reply is decoded with DownloadSegment.CREATOR, unlike the other list
             * calls.
             */
            @Override
            public List<DownloadSegment> listPages(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ArrayList list;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(Stub.flags + 9, data, reply, Stub.flags);
                    reply.readException();
                    // Using DownloadInfo.CREATOR here would misread the segment elements written
                    // by the stub.
                    list = reply.createTypedArrayList(DownloadSegment.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return list;
            }

            /**
             * Code 31 with only the token; any nonzero int becomes true.
             */
            @Override
            public boolean isOpen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 31, data, reply, Stub.flags);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 32 with only the token; any nonzero int becomes true.
             */
            @Override
            public boolean isEmpty() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 32, data, reply, Stub.flags);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 17; the record goes behind a presence flag so that null can be sent.
             */
            @Override
            public boolean insert(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if(downloadInfo != null) {
                        data.writeInt(1);
                        // Flag 0 here, because the record is an argument rather than a return
                        // value.
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 17, data, reply, Stub.flags);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 33 with the record behind a presence flag; no result is read.
             */
            @Override
            public void remove(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if(downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 33, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 18 with the id; the 1-or-0 reply becomes the boolean.
             */
            @Override
            public boolean contains(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(Stub.flags + 18, data, reply, Stub.flags);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 19 with the id; any nonzero int in the reply becomes true.
             */
            @Override
            public boolean discard(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(Stub.flags + 19, data, reply, Stub.flags);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 21 with the id; a 0 flag in the reply yields null.
             */
            @Override
            public DownloadInfo getEntryById(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(Stub.flags + 21, data, reply, Stub.flags);
                    reply.readException();
                    downloadInfo = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return downloadInfo;
            }

            /**
             * Code 20 with only the token.
             */
            @Override
            public void flush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 20, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 35; the id is written before the list because the stub reads the int first.
             */
            @Override
            public void insertAll(int id, List<DownloadSegment> segments) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    // writeTypedList writes the size, then a presence flag and the content for
                    // each segment; a null list is sent as -1.
                    data.writeTypedList(segments);
                    this.remote.transact(Stub.flags + 35, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 34, with the same id-then-list layout as insertAll.
             */
            @Override
            public void updateAll(int id, List<DownloadSegment> segments) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeTypedList(segments);
                    this.remote.transact(Stub.flags + 34, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 15 with four ints: id, index, childIndex and value.
             */
            @Override
            public void updateRange(int id, int index, int childIndex, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(childIndex);
                    data.writeInt(value);
                    this.remote.transact(Stub.flags + 15, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 11; the segment is written behind a presence flag with writeToParcel flag 0,
             * matching the stub's read in that branch.
             */
            @Override
            public void put(DownloadSegment segment) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if(segment != null) {
                        data.writeInt(1);
                        segment.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 11, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 12, with the same presence-flag layout as put.
             */
            @Override
            public void replace2(DownloadSegment segment) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if(segment != null) {
                        data.writeInt(1);
                        segment.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 12, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 13, writing id and index as ints and the value as a long.
             */
            @Override
            public void updateEntry(int id, int index, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeLong(value);
                    this.remote.transact(Stub.flags + 13, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 14; the value is a long here, unlike in updateRange, and the stub's branch 14
             * reads it with readLong.
             */
            @Override
            public void updateTimestamp(int id, int index, int childIndex, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(childIndex);
                    data.writeLong(value);
                    this.remote.transact(Stub.flags + 14, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 10 with only the id; the reply is just the exception header.
             */
            @Override
            public void deleteEntry(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    data.writeInt(id);
                    this.remote.transact(Stub.flags + 10, data, reply, Stub.flags);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
