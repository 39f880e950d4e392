package app.download2;

public class ReportHelper {
}
