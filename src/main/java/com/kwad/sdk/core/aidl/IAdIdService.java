/*
 * Fetches an advertising ID string from a remote service over Binder. AdIdProxy wraps the IBinder
 * it is given, writes an interface token, sends transaction code 1 and reads one string back. When
 * any exception escapes, it logs it and returns null.
 */
package com.kwad.sdk.core.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

public interface IAdIdService extends IInterface {
    String getAdId();

    final class AdIdProxy implements IAdIdService {
        private IBinder mRemote;

        public AdIdProxy(IBinder remote) {
            this.mRemote = remote;
        }

        @Override
        public String getAdId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                // Flags 0 makes this a synchronous call, so reply is filled by the time transact
                // returns.
                this.mRemote.transact(1, data, reply, 0);
                // readException rethrows any error the remote side wrote into the reply, and the
                // catch below turns that into a null result.
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                Logger.print(e);
                return null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }
    }
}
