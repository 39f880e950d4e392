package app.download.file2;

import android.os.RemoteException;

import app.ipc.service.ServiceBinder;

/** A ServiceBinder of another process, reached through its binder. */
public class RemoteBinderProxy implements ServiceBinder {
    public final ServiceBinder remote;

    public RemoteBinderProxy(ServiceBinder remote) {
        this.remote = remote;
    }

    @Override
    public boolean isIntercepted() throws RemoteException {
        return remote.isIntercepted();
    }
}
