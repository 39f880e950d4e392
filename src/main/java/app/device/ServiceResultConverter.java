/*
 * Adapts a bound binder to IdService2 for ServiceCaller, then reads the id and limited flag from
 * it as a Pair.
 */
package app.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Pair;

import app.crypto2.StringDecoder;

public final class ServiceResultConverter implements ServiceCaller.Converter {

    @Override
    public Object asInterface(IBinder b) {
        IdService2 service;
        if (b == null) {
            service = null;
        } else {
            // 本地接口可用时直接使用，否则通过代理访问远程服务
            IInterface local = b.queryLocalInterface(StringDecoder.decode(""));
            // A same-process implementation is used directly; otherwise calls go through the Stub
            // proxy.
            service = local != null && local instanceof IdService2 ? (IdService2) local : new IdService2.Stub.Proxy(b);
        }
        return service;
    }

    @Override
    public Object callService(Object obj) throws RemoteException {
        IdService2 service = (IdService2) obj;
        if (service == null) {
            return null;
        }
        String id = service.getId();
        Boolean limited = service.isLimited();
        // Both calls are made on the service, and a RemoteException propagates to the caller.
        return new Pair<>(id, limited);
    }
}
