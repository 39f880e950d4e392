package app.ui.flow;

import com.lanlelin.common.widget.flow.FlowView;

import org.jetbrains.annotations.NotNull;

import app.ui.widget.flow.FlowCallback;

public final class FlowViewWrapper implements FlowCallback {

    public final @NotNull FlowView flowView;

    public FlowViewWrapper(FlowView flowView) {
        this.flowView = flowView;
    }
}
