package app.report2;

/** A report or request setting that is missing or out of range. */
public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
