package app;

/** Kinds of collected reports, with the event name logged for each. */
public enum CollectorType {
    ANR("anr");

    public final String eventName;

    CollectorType(String eventName) {
        this.eventName = eventName;
    }
}
