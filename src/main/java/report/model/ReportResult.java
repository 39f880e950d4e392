package report.model;

/** The payment-security gateway's token reply. */
public class ReportResult {
    /** The result code of a request the gateway refuses for good. */
    public static final String TAG = "refused";

    public boolean success;
    public String resultCode;
    public String sessionId;
    public String firstChar;
    public String thirdChar;
    public String apdid;
    public String tid;
    public String utdid;
    public String errorMessage;
    public String deviceToken;
    public String extra;
}
