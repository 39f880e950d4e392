package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder channel of a download handed to another process; its calls go through the holder's own binders. */
public interface IUriResolver extends IInterface {
    String DESCRIPTOR = "app.ipc.service.IUriResolver";

    abstract class Stub extends Binder implements IUriResolver {
        public static final int NO_FLAGS = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUriResolver asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUriResolver ? (IUriResolver) local : new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements IUriResolver {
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
