package payload;

public interface ReportListener {
}
