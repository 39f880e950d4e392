package app.core;

import java.util.concurrent.ExecutorService;

/** The image loader's threads and fetcher (defaults when unset). */
public class LoaderConfig {
    public ExecutorService executor;
    public ResultFactory fetcher;
}
