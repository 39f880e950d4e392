package app.report2;

import android.content.Context;

/** One log store of the upload: its folder, limits, payload pipelines and send conditions. */
public final class RequestInfo {
    public Context context;
    /** The store's folder. */
    public String id;
    public int maxCount;
    public int maxBytes;
    public String suffix = "";
    /** Applied to a record as it is stored. */
    public DataTransform payload;
    /** Applied to the records of a send. */
    public DataTransform callback;
    /** The least time between two sends, in milliseconds. */
    public int priority;
    /** The preference key of the last send time. */
    public String tag;
    public UploadPolicy retryPolicy;
}
