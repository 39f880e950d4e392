package download.segment;

public class SegmentDownloader {
}
