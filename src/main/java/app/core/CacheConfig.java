package app.core;

public class CacheConfig {
}
