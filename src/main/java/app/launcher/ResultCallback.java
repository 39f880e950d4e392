package app.launcher;

import app.launcher.bridge.ServiceSession;

/** Told when the optional id service has been tried: whether it answered, and its session. */
public interface ResultCallback {
    void onResult(boolean success, ServiceSession session);
}
