/*
 * Reads an app set ID over Binder. AppSetIdProxy holds the remote IBinder, and getAppSetId sends
 * code 1 carrying only the interface token. It returns the reply's string, or null after logging
 * any exception.
 */
package com.kwad.sdk.core.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

public interface IAppSetIdService extends IInterface {
    String getAppSetId();

    final class AppSetIdProxy implements IAppSetIdService {
        private IBinder mRemote;

        public AppSetIdProxy(IBinder remote) {
            this.mRemote = remote;
        }

        @Override
        public String getAppSetId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                this.mRemote.transact(1, data, reply, 0);
                // If the remote side reported an error, it is rethrown here before the string is
                // read, so the caller gets null rather than a partial read.
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                Logger.print(e);
                return null;
            } finally {
                // Both parcels are recycled on every path, including the null return from the
                // catch, which hands them back to the Parcel pool.
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }
    }
}
