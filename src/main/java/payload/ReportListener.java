package payload;

/** The deep-link part of a download item: the link to open, the web fallback and its title. */
public class ReportListener {
    public String iconUrl;
    public String id;
    public String linkUrl;
}
