package download.segment;

public interface Segment2 {
}
