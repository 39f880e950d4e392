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

public interface CacheService extends IInterface {

    DownloadInfo getPage(int page) throws RemoteException;
    List<DownloadInfo> listByGroup(String group) throws RemoteException;
    List<DownloadInfo> listByName(String name) throws RemoteException;
    List<DownloadInfo> listByTag(String tag) throws RemoteException;
    List<DownloadInfo> listByPrefix(String prefix) throws RemoteException;
    boolean contains(int index) throws RemoteException;
    boolean discard(int index) throws RemoteException;

    DownloadInfo getEntryById(int index) throws android.os.RemoteException;
    DownloadInfo getFirstEntry(int index) throws RemoteException;
    DownloadInfo getLatest(int index) throws RemoteException;
    DownloadInfo getOldest(int index) throws RemoteException;
    List<DownloadSegment> listPages(int index) throws RemoteException;

    void registerCallback(RemoteMapStore listener) throws RemoteException;
    void updateTimestamp(int index, int key, int label, long time) throws RemoteException;
    void updateEntry(int index, int key, long time) throws RemoteException;
    void updateRange(int index, int key, int label, int port) throws RemoteException;
    void insertAll(int uri, List<DownloadSegment> list) throws RemoteException;
    void updateAll(int index, List<DownloadSegment> list) throws RemoteException;
    void put(DownloadSegment segment) throws RemoteException;

    DownloadInfo findEntry(int index, int key) throws RemoteException;
    DownloadInfo findEntryByKey(int index, long time, String first, String second) throws RemoteException;
    DownloadInfo getEntry(int index, long time) throws RemoteException;
    DownloadInfo getEntryAt(int index, long time) throws RemoteException;
    DownloadInfo getEntryFor(int index, long time) throws RemoteException;
    DownloadInfo getEntryOf(int index, long time) throws RemoteException;

    void flush() throws RemoteException;
    boolean isOpen() throws RemoteException;
    boolean insert(DownloadInfo downloadInfo) throws RemoteException;
    void remove(DownloadInfo downloadInfo) throws RemoteException;

    void reset() throws android.os.RemoteException;
    List<DownloadInfo> getAllEntries() throws RemoteException;

    boolean isEmpty() throws RemoteException;

    void deleteEntry(int index) throws RemoteException;

    void replace2(DownloadSegment segment) throws RemoteException;

    abstract class Stub extends Binder implements CacheService {
        public static final int flags = 0;

        public Stub() {
            this.attachInterface(this, StringDecoder.decode(""));
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = StringDecoder.decode("");
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;

                case 1: { // reset
                    data.enforceInterface(descriptor);
                    ((DownloadDatabase)this).reset();
                    reply.writeNoException();
                    return true;
                }

                case 2: { // page exists
                    data.enforceInterface(descriptor);
                    int p0add = data.readInt();
                    boolean result = false;
                    try {
                        result = ((DownloadDatabase)this).getPage(p0add) != null;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 3: { // getPage
                    data.enforceInterface(descriptor);
                    int p01 = data.readInt();
                    DownloadInfo result = ((DownloadDatabase)this).getPage(p01);
                    reply.writeNoException();
                    if(result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case 4: { // listByName
                    data.enforceInterface(descriptor);
                    String p02 = data.readString();
                    List p0list = ((DownloadDatabase)this).listByName(p02);
                    reply.writeNoException();
                    reply.writeTypedList(p0list);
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
                    List p06list = null;
                    reply.writeNoException();
                    reply.writeTypedList(p06list);
                    return true;
                }

                case 9: { // listPages
                    data.enforceInterface(descriptor);
                    int p06add = data.readInt();
                    List p06 = ((DownloadDatabase)this).listPages(p06add);
                    reply.writeNoException();
                    reply.writeTypedList(p06);
                    return true;
                }

                case 10: { // deleteEntry
                    data.enforceInterface(descriptor);
                    int p06add = data.readInt();
                    ((DownloadDatabase)this).deleteEntry(p06add);
                    reply.writeNoException();
                    return true;
                }

                case 11: {
                    data.enforceInterface(descriptor);
                    DownloadSegment p06add = data.readInt() != 0 ? (DownloadSegment)DownloadSegment.CREATOR.createFromParcel(data) : null;
                    ((DownloadDatabase)this).put(p06add);
                    reply.writeNoException();
                    return true;
                }

                case 12: {
                    data.enforceInterface(descriptor);
                    DownloadSegment p06add = data.readInt() != 0 ? (DownloadSegment)DownloadSegment.CREATOR.createFromParcel(data) : null;
                    ((DownloadDatabase)this).put(p06add);
                    reply.writeNoException();
                    return true;
                }

                case 13: { // updateEntry
                    data.enforceInterface(descriptor);
                    int p06add1 = data.readInt();
                    int p06add2 = data.readInt();
                    long p06add3 = data.readLong();
                    ((DownloadDatabase)this).updateEntry(p06add1, p06add2, p06add3);
                    reply.writeNoException();
                    return true;
                }

                case 14: {
                    data.enforceInterface(descriptor);
                    int p06add1 = data.readInt();
                    int p06add2 = data.readInt();
                    int p06add3 = data.readInt();
                    long p06add4 = data.readLong();
                    ((DownloadDatabase)this).updateTimestamp(p06add1, p06add2, p06add3, p06add4);
                    reply.writeNoException();
                    return true;
                }

                case 15: {
                    data.enforceInterface(descriptor);
                    int p06add1 = data.readInt();
                    int p06add2 = data.readInt();
                    int p06add3 = data.readInt();
                    int p06add4 = data.readInt();
                    ((DownloadDatabase)this).updateRange(p06add1, p06add2, p06add3, p06add4);
                    reply.writeNoException();
                    return true;
                }

                case 16: {
                    data.enforceInterface(descriptor);
                    int p06add1 = data.readInt();
                    int p06add2 = data.readInt();
                    // the result is not sent back; the reply always carries no entry
                    ((DownloadDatabase)this).findEntry(p06add1, p06add2);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 17: {
                    data.enforceInterface(descriptor);
                    DownloadInfo p06add1 = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    boolean p06r = ((DownloadDatabase)this).insert(p06add1);
                    reply.writeNoException();
                    reply.writeInt(p06r ? 1 : 0);
                    return true;
                }

                case 18: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    boolean p06b = ((DownloadDatabase)this).contains(p06i);
                    reply.writeNoException();
                    reply.writeInt(p06b ? 1 : 0);
                    return true;
                }

                case 19: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ((DownloadDatabase)this).discard(p06i);
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                }

                case 20: {
                    data.enforceInterface(descriptor);
                    ((DownloadDatabase)this).flush();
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
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    String p06k = data.readString();
                    String p06l = data.readString();
                    ((DownloadDatabase)this).findEntryByKey(p06i, p06j, p06k, p06l);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 23: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    ((DownloadDatabase)this).getEntry(p06i, p06j);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 24: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    ((DownloadDatabase)this).getEntryAt(p06i, p06j);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 25: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ((DownloadDatabase)this).getFirstEntry(p06i);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 26: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    ((DownloadDatabase)this).getEntryOf(p06i, p06j);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 27: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    ((DownloadDatabase)this).getEntryFor(p06i, p06j);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 28: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    long p06j = data.readLong();
                    ContentValues values = new ContentValues();
                    values.put(StringAppender.prepareKey(-4, values, StringDecoder.decode(""), ""), Long.valueOf(p06j));
                    ((DownloadDatabase)this).updateTaskField(p06i, values);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 29: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ((DownloadDatabase)this).getLatest(p06i);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 30: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ((DownloadDatabase)this).getOldest(p06i);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }

                case 31: {
                    data.enforceInterface(descriptor);
                    boolean p06r = ((DownloadDatabase)this).broken;
                    reply.writeNoException();
                    reply.writeInt(p06r ? 1 : 0);
                    return true;
                }

                case 32: {
                    data.enforceInterface(descriptor);
                    boolean p06r = false;
                    reply.writeNoException();
                    reply.writeInt(p06r ? 1 : 0);
                    return true;
                }

                case 33: {
                    data.enforceInterface(descriptor);
                    DownloadInfo p06r = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    reply.writeNoException();
                    return true;
                }

                case 34: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ArrayList p06l = data.createTypedArrayList(DownloadSegment.CREATOR);
                    reply.writeNoException();
                    return true;
                }

                case 35: {
                    data.enforceInterface(descriptor);
                    int p06i = data.readInt();
                    ArrayList p06l = data.createTypedArrayList(DownloadSegment.CREATOR);
                    ((DownloadDatabase)this).insertAll(p06i, p06l);
                    reply.writeNoException();
                    return true;
                }

                case 36: {
                    data.enforceInterface(descriptor);
                    IBinder binder = data.readStrongBinder();
                    RemoteMapStore p06r = null;
                    if (binder != null) {
                        IInterface iInterface = binder.queryLocalInterface(StringDecoder.decode(""));
                        p06r = iInterface != null && iInterface instanceof RemoteMapStore ? (RemoteMapStore) iInterface : new RemoteMapStore.Stub.Proxy2(binder);
                    }
                    ((DownloadDatabase)this).listener = p06r;
                    reply.writeNoException();
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements CacheService {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(RemoteMapStore listener) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(36, q, r, 0);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(1, q, r, 0);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }
            }

            @Override
            public DownloadInfo getPage(int page) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(page);
                    this.remote.transact(3, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getEntryAt(int index, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeLong(time);
                    this.remote.transact(24, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getEntry(int index, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeLong(time);
                    this.remote.transact(23, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo findEntryByKey(int index, long time, String first, String second) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeLong(time);
                    q.writeString(first);
                    q.writeString(second);
                    this.remote.transact(22, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo findEntry(int index, int key) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeInt(key);
                    this.remote.transact(16, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getEntryFor(int index, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeLong(time);
                    this.remote.transact(27, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getEntryOf(int index, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeLong(time);
                    this.remote.transact(26, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getFirstEntry(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(25, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getLatest(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(29, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public DownloadInfo getOldest(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(30, q, r, 0);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public List<DownloadInfo> listByName(String info) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeString(info);
                    this.remote.transact(Stub.flags + 4, q, r, Stub.flags);
                    r.readException();
                    downloadInfo = r.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public List<DownloadInfo> listByTag(String info) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList list;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeString(info);
                    this.remote.transact(Stub.flags + 5, q, r, Stub.flags);
                    r.readException();
                    list = r.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return list;
            }

            @Override
            public List<DownloadInfo> listByGroup(String info) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList list;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeString(info);
                    this.remote.transact(Stub.flags + 6, q, r, Stub.flags);
                    r.readException();
                    list = r.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return list;
            }

            @Override
            public List<DownloadInfo> listByPrefix(String info) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList list;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeString(info);
                    this.remote.transact(Stub.flags + 7, q, r, Stub.flags);
                    r.readException();
                    list = r.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return list;
            }

            @Override
            public List<DownloadInfo> getAllEntries() throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList list;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 8, q, r, Stub.flags);
                    r.readException();
                    list = r.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return list;
            }

            @Override
            public List<DownloadSegment> listPages(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                ArrayList list;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(Stub.flags + 9, q, r, Stub.flags);
                    r.readException();
                    list = r.createTypedArrayList(DownloadSegment.CREATOR);
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return list;
            }

            @Override
            public boolean isOpen() throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                boolean boolean_;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 31, q, r, Stub.flags);
                    r.readException();
                    boolean_ = r.readInt() != 0;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return boolean_;
            }

            @Override
            public boolean isEmpty() throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                boolean boolean_;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 32, q, r, Stub.flags);
                    r.readException();
                    boolean_ = r.readInt() != 0;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return boolean_;
            }

            @Override
            public boolean insert(DownloadInfo downloadInfo) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                boolean boolean_;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    if(downloadInfo != null) {
                        q.writeInt(1);
                        downloadInfo.writeToParcel(q, 0);
                    } else {
                        q.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 17, q, r, Stub.flags);
                    r.readException();
                    boolean_ = r.readInt() != 0;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return boolean_;
            }

            @Override
            public void remove(DownloadInfo downloadInfo) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    if(downloadInfo != null) {
                        q.writeInt(1);
                        downloadInfo.writeToParcel(q, 0);
                    } else {
                        q.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 33, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public boolean contains(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                boolean boolean_;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(Stub.flags + 18, q, r, Stub.flags);
                    r.readException();
                    boolean_ = r.readInt() != 0;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return boolean_;
            }

            @Override
            public boolean discard(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                boolean boolean_;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(Stub.flags + 19, q, r, Stub.flags);
                    r.readException();
                    boolean_ = r.readInt() != 0;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return boolean_;
            }

            @Override
            public DownloadInfo getEntryById(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                DownloadInfo downloadInfo;
                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(Stub.flags + 21, q, r, Stub.flags);
                    r.readException();
                    downloadInfo = r.readInt() != 0 ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(r) : null;
                } finally {
                    r.recycle();
                    q.recycle();
                }

                return downloadInfo;
            }

            @Override
            public void flush() throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(Stub.flags + 20, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void insertAll(int index, List<DownloadSegment> data) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeTypedList(data);
                    this.remote.transact(Stub.flags + 35, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void updateAll(int index, List<DownloadSegment> data) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeTypedList(data);
                    this.remote.transact(Stub.flags + 34, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void updateRange(int index, int key, int label, int port) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeInt(key);
                    q.writeInt(label);
                    q.writeInt(port);
                    this.remote.transact(Stub.flags + 15, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void put(DownloadSegment segment) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    if(segment != null) {
                        q.writeInt(1);
                        segment.writeToParcel(q, 0);
                    } else {
                        q.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 11, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void replace2(DownloadSegment segment) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    if(segment != null) {
                        q.writeInt(1);
                        segment.writeToParcel(q, 0);
                    } else {
                        q.writeInt(0);
                    }

                    this.remote.transact(Stub.flags + 12, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void updateEntry(int index, int key, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeInt(key);
                    q.writeLong(time);
                    this.remote.transact(Stub.flags + 13, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void updateTimestamp(int index, int key, int label, long time) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    q.writeInt(key);
                    q.writeInt(label);
                    q.writeLong(time);
                    this.remote.transact(Stub.flags + 14, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }

            @Override
            public void deleteEntry(int index) throws RemoteException {
                Parcel q = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    q.writeInterfaceToken(StringDecoder.decode(""));
                    q.writeInt(index);
                    this.remote.transact(Stub.flags + 10, q, r, Stub.flags);
                    r.readException();
                } finally {
                    r.recycle();
                    q.recycle();
                }

            }
        }
    }
}
