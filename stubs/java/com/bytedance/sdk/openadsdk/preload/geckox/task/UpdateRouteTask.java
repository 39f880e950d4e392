package com.bytedance.sdk.openadsdk.preload.geckox.task;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.KeyedRouter;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the TT ad SDK's UpdateRouteTask (not in the first commit): picks a package's route by
// its kind: a zip archive (first route), a plain file (second), or nothing to fetch (third).
public class UpdateRouteTask extends KeyedRouter<UpdatePackage, Object> {

    @Override
    public String resolveKey(Chain<Object> parent, UpdatePackage input) {
        List<String> keys = new ArrayList<>(getRoutes().keySet());
        int kind;
        if (input.getFullPackage() == null && input.getPatch() == null) {
            kind = 2;
        } else {
            UpdatePackage.Package p = input.getFullPackage() != null ? input.getFullPackage() : input.getPatch();
            String url = p.getUrlList() == null || p.getUrlList().isEmpty() ? "" : p.getUrlList().get(0);
            kind = url.endsWith(".zip") ? 0 : 1;
        }
        return kind < keys.size() ? keys.get(kind) : null;
    }
}
