package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder channel of a download handed to another process; its calls go through the holder's own binders. */
public interface IRequestHandler extends IInterface {
    String DESCRIPTOR = "app.ipc.service.IRequestHandler";

    abstract class Stub extends Binder implements IRequestHandler {
        public static final int NO_FLAGS = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRequestHandler asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRequestHandler ? (IRequestHandler) local : new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements IRequestHandler {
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
