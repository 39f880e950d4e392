package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder channel of a download handed to another process; its calls go through the holder's own binders. */
public interface ISizeService extends IInterface {
    String DESCRIPTOR = "app.ipc.service.ISizeService";

    abstract class Stub extends Binder implements ISizeService {
        public static final int NO_FLAGS = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISizeService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISizeService ? (ISizeService) local : new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements ISizeService {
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
