package com.bytedance.sdk.openadsdk.preload.chain;

// Stand-in for the TT ad SDK's ChainTerminal (not in the first commit): the last task of a route; it
// hands its input back so the router goes on with the outer chain (RouteRegistry.endsWithTerminal).
public class ChainTerminal extends TaskNode<Object, Object> {

    @Override
    public Object execute(Chain<Object> chain, Object input) {
        return input;
    }
}
