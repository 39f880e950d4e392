package downloadbase;

public class DownloadFlags {
}
