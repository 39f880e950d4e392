package app.sdk.download.engine.install;

public interface InstallConfig {
    /** The tag of the installer's log lines. */
    String installerTag = "Installer";
}
