package app.core;

public interface LoaderConfig {
}
