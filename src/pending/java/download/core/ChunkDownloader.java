package download.core;

public class ChunkDownloader {
}
