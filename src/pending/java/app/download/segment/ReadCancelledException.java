package app.download.segment;

public class ReadCancelledException {
}
