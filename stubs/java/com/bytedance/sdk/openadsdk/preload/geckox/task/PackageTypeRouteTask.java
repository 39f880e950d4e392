package com.bytedance.sdk.openadsdk.preload.geckox.task;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.RetryRouter;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the TT ad SDK's PackageTypeRouteTask (not in the first commit): takes a package's patch
// route when it has a patch and its full-package route otherwise, falling back to the full package
// when the patch route fails. Routes are tried in the order PipelineBuilder adds them (patch first).
public class PackageTypeRouteTask extends RetryRouter<UpdatePackage, Object> {

    @Override
    public String resolveKey(Chain<Object> parent, UpdatePackage input) {
        List<String> keys = new ArrayList<>(getRoutes().keySet());
        if (keys.isEmpty()) return null;
        return input.getPatch() != null || keys.size() == 1 ? keys.get(0) : keys.get(1);
    }

    @Override
    public String resolveFallbackKey(Chain<Object> parent, UpdatePackage input, Throwable fail, String currentKey) {
        List<String> keys = new ArrayList<>(getRoutes().keySet());
        int i = keys.indexOf(currentKey);
        return i >= 0 && i + 1 < keys.size() ? keys.get(i + 1) : null;
    }
}
