package app.constants2;

/** Where a download joins the waiting queue (stored by ordinal). */
public enum NetworkPolicy {
    DEFAULT, STRICT, RELAXED
}
