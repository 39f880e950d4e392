package app.js.bridge;

/** Settings a bridge may be started with; JsBridge.init takes none yet. */
public interface ConfigParser {
}
