package app.download.file2;

public interface ServiceImpl {
}
