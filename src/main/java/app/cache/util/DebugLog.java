package app.cache.util;

public class DebugLog {
}
