// Stand-in for the payment SDK's page frame (not served; billing isn't rebuilt and the payment stand-in
// opens no page): a FrameLayout over the activity that shows it, with the page kind it was opened as.
package e.a.b.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

public abstract class BaseFrameView extends FrameLayout {
    public final Activity activity;
    public final String marker;

    public BaseFrameView(Activity activity, String marker) {
        super(activity);
        this.activity = activity;
        this.marker = marker;
    }

    /** Whether the page was opened with a marker (a page kind) at all. */
    public boolean matchesMarker() {
        return !TextUtils.isEmpty(marker);
    }

    /** Handles the back key; true when the page took it. */
    public abstract boolean isValid();
}
