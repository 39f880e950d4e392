package report.logging;

/** One payment-security log header: device model, package, two SDK fields, time, tag and detail. */
public class LogRecord {
    public final String model;
    public final String packageName;
    public final String first;
    public final String second;
    public final String timeStamp;
    public final String tag;
    public final String detail;

    public LogRecord(String model, String packageName, String first, String second, String timeStamp, String tag,
                     String detail) {
        this.model = model;
        this.packageName = packageName;
        this.first = first;
        this.second = second;
        this.timeStamp = timeStamp;
        this.tag = tag;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return model + "," + packageName + "," + first + "," + second + "," + timeStamp + "," + tag + "," + detail;
    }
}
