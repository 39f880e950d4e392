/*
 * Proxy over a remote IBinder for a device ID string and a tracking flag. The interface declares
 * no methods of its own, so callers must hold a DeviceIdProxy to reach them. getDeviceId and
 * isTrackingEnabled both send transaction code 1 with only an interface token. They differ only in
 * whether the reply is read as a string or an int.
 */
package com.kwad.sdk.core.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

public interface IDeviceIdService extends IInterface {

    final class DeviceIdProxy implements IDeviceIdService {
        private IBinder mRemote;

        public DeviceIdProxy(IBinder remote) {
            this.mRemote = remote;
        }

        public String getDeviceId() {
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
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }

        // True when the remote side replies with 0.
        public boolean isTrackingEnabled() {
            // value starts true and is cleared by any nonzero reply: a reply of 0 gives true, and
            // 1 or -5 gives false.
            boolean value = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // result is copied from value only after the whole exchange succeeds. A failed
            // transact or an exception rethrown from the reply leaves it false, not true.
            boolean result = false;
            try {
                data.writeInterfaceToken(StringDecoder.decode(""));
                this.mRemote.transact(1, data, reply, 0);
                reply.readException();
                if (reply.readInt() != 0) {
                    value = false;
                }
                result = value;
            } catch (Exception e) {
                Logger.print(e);
            } finally {
                data.recycle();
                reply.recycle();
            }
            return result;
        }
    }
}
