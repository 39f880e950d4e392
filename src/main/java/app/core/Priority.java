package app.core;

/** How an image request is answered: on the main thread (MAIN), as a bitmap (NORMAL, the same value as Priority2.BITMAP) or as the raw bytes (FORCE). */
public interface Priority {
    Priority MAIN = new Priority() { };
    Priority NORMAL = Priority2.BITMAP;
    Priority FORCE = new Priority() { };
}
