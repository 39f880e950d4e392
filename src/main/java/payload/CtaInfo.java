package payload;

public class CtaInfo extends ReportListener {
    public CtaInfo(String iconUrl, String id, String linkUrl) {
        this.iconUrl = iconUrl;
        this.id = id;
        this.linkUrl = linkUrl;
    }
}
