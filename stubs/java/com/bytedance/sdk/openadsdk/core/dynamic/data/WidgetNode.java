package com.bytedance.sdk.openadsdk.core.dynamic.data;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the TT ad SDK's WidgetNode (not in the first commit); called members only.
// Used by DynamicRenderer: one node of a dynamic template's widget tree.
public class WidgetNode {
    private final List<WidgetNode> children = new ArrayList<>();

    public List<WidgetNode> getChildren() { return children; }
}
