/*
 * Stamps each segment with a fixed owner sink before handing it to a downstream sink, so whoever
 * later reads segment.sink routes the data to the owner rather than to this forwarder.
 */
package download.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 转发器：把 owner 设为 Segment 的 sink，再交给 downstream。
 */
public class ForwardingSegmentSink implements SegmentSink {

    public final SegmentSink downstream;
    public final SegmentSink owner;

    public ForwardingSegmentSink(SegmentSink downstream, SegmentSink owner) {
        this.downstream = downstream;
        this.owner = owner;
    }

    @Override
    public void accept(@NonNull Segment segment) throws IOException {
        // 路由由 segment.sink 决定
        segment.sink = owner;
        // 交给下游
        downstream.accept(segment);
    }
}
