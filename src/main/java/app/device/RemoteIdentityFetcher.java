/*
 * Reads an identifier from another app's bound service over Binder. The base provider binds
 * through the intent from createBindIntent and converts the returned binder with the converter.
 * The converter then calls getId on the resulting interface.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public final class RemoteIdentityFetcher extends IdServiceProvider<IdInterface> {
    public RemoteIdentityFetcher() {
        super(StringDecoder.decode(""));
    }

    @Override
    public ServiceCaller.Converter<IdInterface, String> createConverter() {
        return new ServiceCaller.Converter<IdInterface, String>() {
            @Override
            public IdInterface asInterface(IBinder binder) {
                int i = IdInterface.Stub.VERSION;
                if (binder == null) {
                    return null;
                }
                IInterface queryLocalInterface = binder.queryLocalInterface(StringDecoder.decode(""));
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IdInterface)) {
                    return new IdInterface.Stub.Proxy2(binder);
                }
                return (IdInterface) queryLocalInterface;
            }

            @Override
            public String callService(IdInterface idInterface) throws RemoteException {
                // Returns null when there is no interface. A RemoteException from getId passes to
                // the caller.
                return idInterface == null ? null : idInterface.getId();
            }
        };
    }

    @Override
    public Intent createBindIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(""), StringDecoder.decode(""));
        return intent;
    }
}
