package app.cache.ipc;

public class StatementCache {
}
