package app.download.callback;

public interface SegmentPolicy {
}
