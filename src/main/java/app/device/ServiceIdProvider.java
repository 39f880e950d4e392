/*
 * Obtains an ID from a remote service through the IdServiceProvider base class. The converter
 * turns the binder into an IdService and calls getId. getIdResult first starts the service,
 * passing the caller's package name, and then defers to the base class. createBindIntent supplies
 * a bind intent for a decoded component that carries the same package name.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public final class ServiceIdProvider extends IdServiceProvider<IdService> {

    public ServiceIdProvider() {
        super(StringDecoder.decode(""));
    }

    @Override
    public ServiceCaller.Converter<IdService, String> createConverter() {
        return new ServiceCaller.Converter<IdService, String>() {
            @Override
            public IdService asInterface(IBinder service) {
                // A null binder yields a null service, which callService then turns into a null
                // ID.
                if (service == null) {
                    return null;
                }
                IInterface local = service.queryLocalInterface(StringDecoder.decode(""));
                // A local interface is used when the binder provides one of the IdService type.
                // Otherwise the binder is wrapped in a Stub.Proxy for cross-process calls.
                return local != null && local instanceof IdService ? (IdService) local : new IdService.Stub.Proxy(service);
            }

            @Override
            public String callService(IdService target) throws RemoteException {
                return target == null ? null : target.getId();
            }
        };
    }

    @Override
    public IdResult getIdResult(Context context) {
        String curPkg = context.getPackageName();
        Intent service = new Intent();
        service.setClassName(StringDecoder.decode(""), StringDecoder.decode(""));
        service.setAction(StringDecoder.decode(""));
        service.putExtra(StringDecoder.decode(""), curPkg);
        try {
            // If starting the service fails, for example because it is absent, the error is
            // printed and ignored, so the base lookup still runs.
            service.putExtra(StringDecoder.decode(""), true);
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getIdResult(context);
    }

    @Override
    public Intent createBindIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(""), StringDecoder.decode(""));
        intent.setAction(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), context.getPackageName());
        return intent;
    }
}
