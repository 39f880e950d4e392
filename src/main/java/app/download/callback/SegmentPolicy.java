package app.download.callback;

/** Decides into how many segments a download of the given length is split. */
public interface SegmentPolicy {
    int getSegmentCount(long length);
}
