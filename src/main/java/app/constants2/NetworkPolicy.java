package app.constants2;

/** Where a download joins the queue: as usual, at the head, or at the tail. */
public enum NetworkPolicy {
    DEFAULT, STRICT, RELAXED
}
