package app.ipc.service;

import android.os.RemoteException;

/** Decides whether a download is taken over by its host before it starts. */
public interface ServiceBinder {
    boolean isIntercepted() throws RemoteException;
}
