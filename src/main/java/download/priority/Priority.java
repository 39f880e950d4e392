package download.priority;

/** Measured network quality, worst first; UNKNOWN before any measurement. */
public enum Priority {
    LOW, MODERATE, MEDIUM, HIGH, UNKNOWN
}
