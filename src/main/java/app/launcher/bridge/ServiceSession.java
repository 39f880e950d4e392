package app.launcher.bridge;

/** A session with the optional id service: the id it gave, and the unbinding when done. */
public interface ServiceSession {
    String getVersion();

    void unbind();
}
