package app.download.constants;

/** How a download is carried out: as configured, or in one of two fixed modes. */
public enum DownloadMode {
    DEFAULT, MODE_ONE, MODE_TWO
}
