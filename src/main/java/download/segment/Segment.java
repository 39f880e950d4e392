package download.segment;

/**
 * 内存段（Segment）：零拷贝传递  & 对象池复用。
 *
 * - 不拷贝：仅传递同一 data[] 引用，由 limit 指示有效长度
 * - 对象池：空闲链表复用 Segment 减少GC（见 SegmentPool）
 * - 定位：sink 指示下游写入器（SegmentWriter）；limit == -1 表示该 sink 的数据已结束
 *
 * 使用约定：
 * - 生产者：从池获取 → 填充 data → 设置 limit → 交给 SegmentSink
 * - 消费者：读取完毕 → 归还到 SegmentPool
 */
public final class Segment {
    /**
     * 该 Segment 对应的下游 Sink（通常为某个 SegmentWriter）。
     */
    public SegmentSink sink;

    /**
     * 内部复用的数据缓冲区。
     */
    public final byte[] data;

    /**
     * 有效数据长度（从 0..limit-1 有效）。
     */
    public int limit;

    /**
     * 对象池内部链表指针（仅用于池管理，不参与业务）。
     */
    public Segment next;

    /**
     * 创建一个 Segment。
     * @param size 分配的数据缓冲区大小（字节）
     */
    public Segment(int size) {
        this.data = new byte[size];
    }
}
