/*
 * Runnable that calls search on the JkmActivity it was built with each time it runs, so it can be
 * posted to re-run the search later.
 */
package app.quick.city;

import com.orange.widget.master.module.quick.jkm.JkmActivity;

public final class JkmRefreshRunnable implements Runnable {
    public final JkmActivity activity;

    @Override
    public final void run() {
        JkmActivity activity = this.activity;
        int companion = JkmActivity.REQUEST_CODE;
        activity.search();
    }

    public JkmRefreshRunnable(JkmActivity activity) {
        this.activity = activity;
    }
}
