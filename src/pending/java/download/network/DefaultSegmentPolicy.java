package download.network;

public class DefaultSegmentPolicy {
}
