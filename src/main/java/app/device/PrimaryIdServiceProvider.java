/*
 * Gives its IdServiceProvider base an explicit bind intent that names a package and class. It also
 * supplies a converter of the form ServiceCaller expects: it turns the bound IBinder into an
 * IOaidService and reads getIdentifier from it. The converter prefers a same-process
 * implementation found through queryLocalInterface and otherwise wraps the binder in the remote
 * Proxy2.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public final class PrimaryIdServiceProvider extends IdServiceProvider<IOaidService> {


    public PrimaryIdServiceProvider() {
        super(StringDecoder.decode(""));
    }

    @Override
    public ServiceCaller.Converter<IOaidService, String> createConverter() {
        return new ServiceCaller.Converter<IOaidService, String>() {
            @Override
            public IOaidService asInterface(IBinder service) {
                int version = IOaidService.Stub.TRANSACTION_code;
                IOaidService oaidService;
                if (service == null) {
                    oaidService = null;
                } else {
                    IInterface localInterface = service.queryLocalInterface(StringDecoder.decode(""));
                    // A local object that does not implement IOaidService is handled like a remote
                    // binder and wrapped in a proxy.
                    oaidService = localInterface != null && localInterface instanceof IOaidService
                            ? (IOaidService) localInterface : new IOaidService.Stub.Proxy2(service);
                }
                return oaidService;
            }

            @Override
            public String callService(IOaidService iOaidService) throws RemoteException {
                // There is no null check here. When binding produced no interface, the call
                // throws, and ServiceCaller.execute catches that and returns null.
                return iOaidService.getIdentifier();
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
