package app.report2;

/** One condition of the log upload; a send goes out when every condition in the chain allows it. */
public abstract class UploadPolicy {
    public final UploadPolicy next;

    protected UploadPolicy(UploadPolicy next) {
        this.next = next;
    }

    public final boolean allows() {
        return check() && (next == null || next.allows());
    }

    /** The most bytes one send may carry. */
    public int maxBytes() {
        return next == null ? Integer.MAX_VALUE : next.maxBytes();
    }

    public final void onSent(int bytes) {
        recordSent(bytes);
        if (next != null) {
            next.onSent(bytes);
        }
    }

    protected abstract boolean check();

    protected void recordSent(int bytes) {
    }
}
