package app.download.segment;

public class DownloadChunk {
}
