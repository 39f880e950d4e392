package app.core;

/** How an image request hands on its result: a decoded bitmap (NORMAL), raw bytes (FORCE), on the main thread (MAIN). */
public enum Priority {
    NORMAL, FORCE, MAIN
}
