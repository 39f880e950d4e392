package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder channel of a download handed to another process; its calls go through the holder's own binders. */
public interface IConnectionStatus extends IInterface {
    String DESCRIPTOR = "app.ipc.service.IConnectionStatus";

    abstract class Stub extends Binder implements IConnectionStatus {
        public static final int defaultImpl = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionStatus asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectionStatus ? (IConnectionStatus) local : new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements IConnectionStatus {
            public final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
