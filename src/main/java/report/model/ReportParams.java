package report.model;

import java.util.Map;

/** The payment-security token request: ids, tokens, app key and the device fingerprint. */
public class ReportParams {
    public String tid;
    public String utdid;
    public String apdid;
    public String deviceToken;
    public String sessionId;
    public String appKey;
    public Map<String, String> extra;
}
