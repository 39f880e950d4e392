package app.core;

import java.util.concurrent.ExecutorService;

/** The image loader's threads and fetcher (defaults when unset). */
public class LoaderConfig {
    public ExecutorService executor;
    public ResultFactory fetcher;

    public LoaderConfig(Builder builder, Object unused) {
        this.executor = builder.executor;
        this.fetcher = builder.resultFactory;
    }

    public static class Builder {
        public ExecutorService executor;
        public ResultFactory resultFactory;
    }
}
