package app.constants2;

/** The state of a download's asynchronous handling (stored by ordinal). */
public enum ConnectionType {
    NONE, PENDING, ACTIVE, DONE
}
