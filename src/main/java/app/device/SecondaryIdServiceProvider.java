/*
 * Gives its IdServiceProvider base a bind intent carrying both an action and an explicit
 * component. It also supplies a converter that turns the bound IBinder into a ValueInterface and
 * reads its getValue. As in the primary provider, a same-process implementation from
 * queryLocalInterface is used when it matches the type; otherwise the binder is wrapped in the
 * remote Proxy2.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.crypto2.StringDecoder;

public final class SecondaryIdServiceProvider extends IdServiceProvider<ValueInterface> {

    public SecondaryIdServiceProvider() {
        super(StringDecoder.decode(""));
    }

    @Override
    public ServiceCaller.Converter<ValueInterface, String> createConverter() {
        return new ServiceCaller.Converter<ValueInterface, String>() {
            @Override
            public ValueInterface asInterface(IBinder service) {
                int version = ValueInterface.Stub.VERSION;
                ValueInterface valueInterface;
                if (service == null) {
                    valueInterface = null;
                } else {
                    IInterface localInterface = service.queryLocalInterface(StringDecoder.decode(""));
                    // A local object of another type falls through to the proxy, so the
                    // transaction goes through the binder.
                    valueInterface = localInterface != null && localInterface instanceof ValueInterface
                            ? (ValueInterface) localInterface : new ValueInterface.Stub.Proxy2(service);
                }
                return valueInterface;
            }

            @Override
            public String callService(ValueInterface valueInterface) throws RemoteException {
                // Unlike the primary provider's converter, a null interface (no binding within the
                // wait) gives null directly instead of throwing.
                return valueInterface == null ? null : valueInterface.getValue();
            }
        };
    }

    @Override
    public Intent createBindIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        // Setting both the action and the component makes the intent explicit; the action is
        // carried along with the named target.
        intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
        return intent;
    }
}
