package app.sdk.download.engine.install;

public interface InstallConfig {
}
