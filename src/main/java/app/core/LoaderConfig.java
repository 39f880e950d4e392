package app.core;

import java.util.concurrent.ExecutorService;

/** The image loader's settings: its thread pool and its fetcher (either may be left out). */
public class LoaderConfig {
    public final ExecutorService executor;
    public final ResultFactory fetcher;

    public LoaderConfig(Builder builder, Object unused) {
        this.executor = builder.executor;
        this.fetcher = builder.resultFactory;
    }

    public static final class Builder {
        public ExecutorService executor;
        public ResultFactory resultFactory;
    }
}
