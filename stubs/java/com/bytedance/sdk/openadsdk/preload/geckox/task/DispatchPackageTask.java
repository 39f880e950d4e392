package com.bytedance.sdk.openadsdk.preload.geckox.task;

import com.bytedance.sdk.openadsdk.preload.chain.ParallelTask;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

// Stand-in for the TT ad SDK's DispatchPackageTask (not in the first commit): runs the rest of the
// pipeline for each package of the check answer, in parallel on the download executor.
public class DispatchPackageTask extends ParallelTask<UpdatePackage> {
}
