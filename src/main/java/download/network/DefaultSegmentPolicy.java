package download.network;

import app.download.callback.SegmentPolicy;

/** How many segments a download of the given length gets: more for bigger files, at most five. */
public class DefaultSegmentPolicy implements SegmentPolicy {
    @Override
    public int getSegmentCount(long length) {
        if (length < 1024L * 1024) return 1;
        if (length < 5L * 1024 * 1024) return 2;
        if (length < 15L * 1024 * 1024) return 3;
        if (length < 50L * 1024 * 1024) return 4;
        return 5;
    }
}
