package app.cache.net;

public class DiskCache {
}
