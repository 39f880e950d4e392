package app.ui.flow;

import com.lanlelin.common.widget.flow.FlowView;

import org.jetbrains.annotations.NotNull;

import app.ui.widget.flow.FlowCallback;

public final class FlowViewWrapper implements FlowCallback {

    public final @NotNull FlowView flowView;

    public FlowViewWrapper(FlowView flowView) {
        this.flowView = flowView;
    }

    /** A pull or a page load: the flow view's data handler loads the list. */
    @Override
    public void onRefresh() {
        FlowView.DataHandler handler = flowView.getDataHandler();
        if (handler != null) handler.onChange();
    }
}
