package app.download.config;

public interface ConfigStore {
}
