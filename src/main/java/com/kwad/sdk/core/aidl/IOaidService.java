/*
 * Retrieves an OAID string through a remote IBinder. OaidProxy writes the interface token, sends
 * transaction code 1 and returns the reply string. If the call or the reply's exception check
 * throws, it logs and returns null. Unlike the other proxy classes in this package, OaidProxy is
 * not final and can be subclassed.
 */
package com.kwad.sdk.core.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

public interface IOaidService extends IInterface {
    String getOaid();


    class OaidProxy implements IOaidService {
        private IBinder mRemote;

        public OaidProxy(IBinder remote) {
            this.mRemote = remote;
        }

        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                mRemote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                Logger.print(e);
                return null;
            } finally {
                // The string has already been read from reply before this finally block recycles
                // it, so recycling cannot affect the returned value.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
