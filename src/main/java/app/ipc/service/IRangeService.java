package app.ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder channel of a download handed to another process; its calls go through the holder's own binders. */
public interface IRangeService extends IInterface {
    String DESCRIPTOR = "app.ipc.service.IRangeService";

    abstract class Stub extends Binder implements IRangeService {
        public static final int NO_FLAGS = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRangeService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRangeService ? (IRangeService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IRangeService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
