package download.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Segment 下游写入接口：接收已填充数据的 Segment。
 */
public interface SegmentSink {
    /**
     * 接收一个已填充好数据的 Segment。
     * @param segment 生产端写好的 Segment（含 sink 与 limit）
     * @throws IOException 下游写入异常
     */
    void accept(@NonNull Segment segment) throws IOException;
}
