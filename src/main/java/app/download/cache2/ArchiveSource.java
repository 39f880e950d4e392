package app.download.cache2;

public interface ArchiveSource {
}
