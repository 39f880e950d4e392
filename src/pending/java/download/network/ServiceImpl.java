package download.network;

public interface ServiceImpl {
}
