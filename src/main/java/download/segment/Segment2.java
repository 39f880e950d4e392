package download.segment;

/** A written part of a segment: the file offset its data reaches. */
public class Segment2 {
    public volatile long offset;
}
