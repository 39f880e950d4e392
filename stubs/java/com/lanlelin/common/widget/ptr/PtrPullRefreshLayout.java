// Stand-in for the lanlelin common-widget library's pull-to-refresh layout (not served): a FrameLayout
// around the list that runs a page load through its refresh listener. States: 1 idle, 2 starting,
// 3 loading; onDataLoaded() ends a load. No pull gesture, header animation or drawing of its own.
package com.lanlelin.common.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.widget.flow.FlowCallback;

public class PtrPullRefreshLayout extends FrameLayout {

    public int state = 1;
    public int flags;
    public int page = 1;
    public final Pending pending = new Pending();
    public final Request request = new Request();
    public final PageLoader pageLoader = new PageLoader();
    private final Header header = new Header();
    private FlowCallback listener;

    public PtrPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Header getHeader() {
        return header;
    }

    public void setOnPullRefreshListener(FlowCallback listener) {
        this.listener = listener;
    }

    /** Shows the loading state again (the header text of the current state). */
    public void reload() {
        requestLayout();
    }

    /** A load has delivered its data: back to idle. */
    public void onDataLoaded() {
        state = 1;
        flags &= ~1;
    }

    /** The texts the header shows in each state. */
    public static class Header {
        public String idleText = "";
        public String pullText = "";
        public String loadingText = "";
        public String finishText = "";
    }

    /** The arguments of the next page load. */
    public static class Request {
        public Object params;
    }

    /** Loads a page: hands the load to the refresh listener. */
    public class PageLoader {
        public void load(Object params, int page) {
            PtrPullRefreshLayout.this.page = page;
            if (listener != null) listener.onRefresh();
        }
    }

    /** A delayed refresh waiting to run. */
    public static class Pending {
        private Runnable task;

        public boolean hasPending() {
            return task != null;
        }

        public void cancel(PtrPullRefreshLayout layout) {
            layout.removeCallbacks(task);
            task = null;
        }
    }
}
