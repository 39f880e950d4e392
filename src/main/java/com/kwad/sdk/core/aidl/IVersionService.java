/*
 * Asks a remote Binder service for a version string through VersionProxy. Its getVersion is
 * reachable only on the proxy type, because the interface declares no methods. It uses transaction
 * code 3, not the code 1 used by the other proxies in this package, and returns null after logging
 * on any failure.
 */
package com.kwad.sdk.core.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

public interface IVersionService extends IInterface {

    final class VersionProxy implements IVersionService {
        private IBinder mRemote;

        public VersionProxy(IBinder remote) {
            this.mRemote = remote;
        }

        public String getVersion() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                // The remote side dispatches on this code, so it must match the code the service
                // expects for its version call.
                mRemote.transact(3, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                Logger.print(e);
                return null;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
