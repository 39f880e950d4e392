/*
 * Builds the update pipeline as an ordered list of task configurations and hands it to
 * ChainFactory. The list runs a size scan of the source directory, an update check, per-package
 * dispatch on the download executor, a three-way UpdateRouteTask router whose branches each end in
 * a ChainTerminal, and a final PassThroughTask. Two of those branches nest a PackageTypeRouteTask
 * router that picks either a patch sequence (download, verify patch, apply, verify result, rename,
 * with an unzip step in one variant) or a full-package sequence (download, verify, rename, again
 * with unzip in one variant). Listeners built from the optional GeckoUpdateListener are combined
 * with per-task listeners from the TaskListenerProvider. They read inputs and outputs that earlier
 * tasks recorded on the running chain, keyed by task class. Each listener factory here returns
 * null when callbacks is null.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.chain;

import android.util.Pair;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.ChainTerminal;
import com.bytedance.sdk.openadsdk.preload.chain.RouteRegistry;
import com.bytedance.sdk.openadsdk.preload.chain.TaskConfig;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.chain.listener.CompositeTaskListener;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.GeckoUpdateListener;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.TaskListenerProvider;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.task.CheckUpdateTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.DispatchPackageTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.FullPackageRetryTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PackageTypeRouteTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PassThroughTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PatchRetryTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.SubDirSizeTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.UpdateRouteTask;
import com.bytedance.sdk.openadsdk.preload.geckox.install.step.FullPackageDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.install.step.FullPackageUnzipper;
import com.bytedance.sdk.openadsdk.preload.geckox.install.step.FullPackageVersionRenamer;
import com.bytedance.sdk.openadsdk.preload.geckox.install.step.FullPackageVerifyStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.ApplyPatchStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.DownloadPatchStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.UnzipStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.RenameToVersionStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.VerifyPatchStep;
import com.bytedance.sdk.openadsdk.preload.geckox.update.steps.VerifyFullPackageStep;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.DownloadTask2;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.RenameVersionTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.VerifyPackageTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.step.PatchApplier;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.step.PatchDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.step.PatchVersionRenamer;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.step.FullPackageVerifier;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.step.PatchVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipelineBuilder {
    /**
     * Task order matters because listeners look up other tasks' data by class: the check listener
     * reads CheckUpdateTask output, the dispatch error listener reads DispatchPackageTask output,
     * and the finish listener reads PassThroughTask input. The method returns the assembled chain
     * without running it.
     */
    public static Chain<Object> build(GeckoUpdateListener callbacks,
                                      File sourceDir, GeckoConfig config, TaskListenerProvider taskFactory,
                                      Map<String, Map<String, Object>> offlineChannels,
                                      Map<String, List<CheckRequestBodyModel.TargetChannel>> onlineChannels,
                                      String parentDir) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        // The size task gets the config's own offline channels, while the offlineChannels argument
        // of this method goes to CheckUpdateTask below.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(SubDirSizeTask.class)
                .setArgs(sourceDir, config.getOfflineChannels())
                .setListener(taskFactory.getListener(SubDirSizeTask.class))
                .build());

        // The check step reports through both the channel-map listener (check success or failure
        // callbacks) and the provider's listener for CheckUpdateTask.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(CheckUpdateTask.class)
                .setArgs(config, offlineChannels, onlineChannels, callbacks, parentDir)
                .setListener(new CompositeTaskListener(createChannelMapListener(callbacks), taskFactory.getListener(CheckUpdateTask.class)))
                .build());

        // Dispatch gets only the channel error listener and no provider listener, so its failures
        // reach callbacks.onChannelFailed.
        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(DispatchPackageTask.class)
                .setArgs(config.getDownloadExecutor())
                .setListener(createChannelErrorListener(callbacks)).build());

        // three routes, each closed by a ChainTerminal
        RouteRegistry.RouteRegistryBuilder routeRegistryBuilder = new RouteRegistry.RouteRegistryBuilder();

        // The first route nests the package-type router built from createFileChain and
        // createResourceChain, both of which include an unzip step.
        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createPackageStep(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(ChainTerminal.class).build());

        // The second route nests the package-type router built from createChannelChain and
        // createUpdateChain, neither of which unzips.
        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createChannelRoute(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(ChainTerminal.class).build());

        // Both branches of the cleanup router are empty, so whichever one is picked falls straight
        // through to the ChainTerminal.
        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createCleanupStep(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(ChainTerminal.class).build());

        // The three routes are packed into a single TaskConfig whose task class, UpdateRouteTask,
        // selects the route at run time.
        taskConfigList.add(routeRegistryBuilder.buildTask(UpdateRouteTask.class));

        // Runs after every route, and its input is what the timestamp listener reports when the
        // chain ends.
        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(PassThroughTask.class)
                .setListener(createTimestampListener(callbacks)).build());

        return ChainFactory.createChain(taskConfigList, null);
    }

    /**
     * Full-package sequence without unzipping: FullPackageRetryTask heads the list, then download
     * into sourceDir, verify, and rename to the version. Download events go to the download
     * callbacks, verify failures to onUpdateFailed, and the rename step's end or error decides
     * update success or failure.
     */
    private static List<TaskConfig> createUpdateChain(GeckoUpdateListener callbacks,
                                                      File sourceDir, GeckoConfig config,
                                                      TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(FullPackageRetryTask.class).build());

        // Only the download step gets config and sourceDir, so it is the step that touches the
        // network and the target directory.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadTask2.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadTask2.class)))
                .build());

        // Verification uses the logging listener, so a failed check is reported as an update
        // failure, not a download failure.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyPackageTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyPackageTask.class)))
                .build());

        // The retry listener on this last step turns its normal end into onUpdateSuccess, so
        // success is reported only after every earlier step has passed.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenameVersionTask.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks), taskFactory.getListener(RenameVersionTask.class)))
                .build());

        return taskConfigList;
    }

    /**
     * Patch sequence without unzipping: PatchRetryTask first, then download, verify the patch,
     * apply it, verify the rebuilt full package, and rename to the version. Listener wiring
     * matches createUpdateChain, with download callbacks on the downloader and update callbacks on
     * the rest.
     */
    private static List<TaskConfig> createChannelChain(GeckoUpdateListener callbacks,
                                                       File sourceDir, GeckoConfig config,
                                                       TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(PatchRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(PatchDownloader.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(PatchDownloader.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(PatchVerifier.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(PatchVerifier.class)))
                .build());

        // The applier is the only step after download that is given config.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(PatchApplier.class)
                .setArgs(config)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(PatchApplier.class)))
                .build());

        // After patching, the result is checked as a full package before the rename step runs.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(FullPackageVerifier.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(FullPackageVerifier.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(PatchVersionRenamer.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks), taskFactory.getListener(PatchVersionRenamer.class)))
                .build());

        return taskConfigList;
    }

    /**
     * Wraps the two sequences that include unzipping in a PackageTypeRouteTask router: the patch
     * sequence is registered first and the full-package sequence second.
     */
    private static TaskConfig createPackageStep(GeckoUpdateListener callbacks,
                                                File sourceDir, GeckoConfig config,
                                                TaskListenerProvider taskFactory) {
        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createFileChain(callbacks, sourceDir, config, taskFactory));
        builder.addRoute(StringDecoder.decode("")).addTasks(createResourceChain(callbacks, sourceDir, config, taskFactory));
        return builder.buildTask(PackageTypeRouteTask.class);
    }

    /**
     * Full-package sequence with unzipping: retry head, download into sourceDir, verify, unzip,
     * then rename to the version.
     */
    private static List<TaskConfig> createResourceChain(GeckoUpdateListener callbacks, File sourceDir,
                                                        GeckoConfig config, TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(FullPackageRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(FullPackageDownloader.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(FullPackageDownloader.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(FullPackageVerifyStep.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(FullPackageVerifyStep.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(FullPackageUnzipper.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(FullPackageUnzipper.class)))
                .build());

        // Unlike the other steps, the rename step's composite holds only the retry listener, with
        // nothing from the TaskListenerProvider.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(FullPackageVersionRenamer.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks)))
                .build());

        return taskConfigList;
    }

    /**
     * Patch sequence with unzipping: retry head, download the patch, verify it, apply it with
     * config, verify the result as a full package, unzip, then rename.
     */
    private static List<TaskConfig> createFileChain(GeckoUpdateListener callbacks, File sourceDir,
                                                    GeckoConfig config, TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(PatchRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadPatchStep.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadPatchStep.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyPatchStep.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyPatchStep.class)))
                .build());

        // Applying must follow patch verification and come before full-package verification,
        // because the later check inspects the patched output.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(ApplyPatchStep.class)
                .setArgs(config)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(ApplyPatchStep.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyFullPackageStep.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyFullPackageStep.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(UnzipStep.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(UnzipStep.class)))
                .build());

        // The final rename again carries only the retry listener, so its end triggers
        // onUpdateSuccess and its error triggers onUpdateFailed.
        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenameToVersionStep.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks)))
                .build());

        return taskConfigList;
    }

    /**
     * Both routes hold empty lists, so this router only picks a path and runs no work before the
     * terminal that follows it.
     */
    private static TaskConfig createCleanupStep(GeckoUpdateListener callbacks,
                                                File sourceDir, GeckoConfig config,
                                                TaskListenerProvider taskFactory) {
        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createEmptyChain(callbacks, sourceDir, config));
        builder.addRoute(StringDecoder.decode("")).addTasks(createNoopChain(callbacks, sourceDir, config));
        return builder.buildTask(PackageTypeRouteTask.class);
    }

    /**
     * Handles errors only: it reports an update failure for the package that PackageTypeRouteTask
     * received. It is attached to verify, apply and unzip steps.
     */
    private static TaskListener createLoggingListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                super.onError(chain, taskNode, throwable);
                callbacks.onUpdateFailed(chain.getInput(PackageTypeRouteTask.class), throwable);
            }
        };
    }

    /**
     * Router for the second update route: the non-unzipping patch sequence is registered first,
     * then the non-unzipping full-package sequence.
     */
    private static TaskConfig createChannelRoute(GeckoUpdateListener callbacks,
                                                 File sourceDir, GeckoConfig config, TaskListenerProvider taskFactory) {

        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createChannelChain(callbacks, sourceDir, config, taskFactory));
        builder.addRoute(StringDecoder.decode("")).addTasks(createUpdateChain(callbacks, sourceDir, config, taskFactory));

        return builder.buildTask(PackageTypeRouteTask.class);
    }

    /**
     * Ignores its arguments and returns an immutable empty list, which gives its route no tasks.
     */
    private static List<TaskConfig> createEmptyChain(GeckoUpdateListener callbacks,
                                                     File sourceDir,
                                                     GeckoConfig config) {
        return Collections.emptyList();
    }

    /**
     * Fires once when the chain ends. It reads the PassThroughTask input as a Pair and passes its
     * first element as a String and its second as a long to onFinished.
     */
    private static TaskListener createTimestampListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onChainEnd(Chain<T> chain, TaskNode taskNode) {
                super.onChainEnd(chain, taskNode);
                Pair pair = chain.getInput(PassThroughTask.class);
                callbacks.onFinished((String) pair.first, (long) pair.second);
            }
        };
    }

    /**
     * Maps a download step's lifecycle to the download callbacks. Start and error report the
     * routed input package, while end reports the router's output, which is the package after
     * routing.
     */
    private static TaskListener createLifecycleListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onStart(Chain<T> chain, TaskNode taskNode) {
                super.onStart(chain, taskNode);
                callbacks.onDownloadStart(chain.getInput(PackageTypeRouteTask.class));
            }

            @Override
            public <T> void onEnd(Chain<T> chain, TaskNode taskNode) {
                super.onEnd(chain, taskNode);
                callbacks.onDownloadSuccess(chain.getOutput(PackageTypeRouteTask.class));
            }

            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                super.onError(chain, taskNode, throwable);
                callbacks.onDownloadFailed(chain.getInput(PackageTypeRouteTask.class), throwable);
            }
        };
    }

    /**
     * Attached only to final rename steps. The end of that step is reported as update success with
     * the router's output, and an error as update failure with the router's input.
     */
    private static TaskListener createRetryListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, TaskNode taskNode) {
                super.onEnd(chain, taskNode);
                callbacks.onUpdateSuccess(chain.getOutput(PackageTypeRouteTask.class));
            }

            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                super.onError(chain, taskNode, throwable);
                callbacks.onUpdateFailed(chain.getInput(PackageTypeRouteTask.class), throwable);
            }
        };
    }

    /**
     * Returns an immutable empty list, so the second cleanup route also has no tasks.
     */
    private static List<TaskConfig> createNoopChain(GeckoUpdateListener callbacks,
                                                    File sourceDir, GeckoConfig config) {
        return Collections.emptyList();
    }

    /**
     * On a dispatch error, casts DispatchPackageTask's output to UpdatePackage and reports the
     * failure against that package's channel.
     */
    private static TaskListener createChannelErrorListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                super.onError(chain, taskNode, throwable);
                callbacks.onChannelFailed(((UpdatePackage) chain.getOutput(DispatchPackageTask.class)).getChannel(), throwable);
            }
        };
    }

    /**
     * Reports the check result. On end it groups the returned packages by access key and passes
     * them to onCheckSuccess with the check's input map; on error it passes the same input map to
     * onCheckFailed.
     */
    private static TaskListener createChannelMapListener(final GeckoUpdateListener callbacks) {
        if (callbacks == null) {
            return null;
        }
        return new TaskListener() {
            @Override
            public <T> void onEnd(Chain<T> chain, TaskNode taskNode) {
                super.onEnd(chain, taskNode);
                List<UpdatePackage> updatePackages = chain.getOutput(CheckUpdateTask.class);
                Map<String, Map<String, Object>> results = chain.getInput(CheckUpdateTask.class);
                Map<String, List<UpdatePackage>> updateMap = new HashMap<>();
                // group the returned packages by access key
                for (UpdatePackage updatePackage : updatePackages) {
                    String accessKey = updatePackage.getAccessKey();
                    // A new list is made the first time a key appears. For example, packages with
                    // keys A, B, A give {A: [first, third], B: [second]}, and the order within
                    // each list follows the returned order.
                    List<UpdatePackage> list = updateMap.get(accessKey);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(updatePackage);
                    updateMap.put(accessKey, list);
                }
                // Both maps go to the callback: the per-key package groups and the check input
                // map.
                callbacks.onCheckSuccess(results, updateMap);
            }

            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                super.onError(chain, taskNode, throwable);
                Map<String, Map<String, Object>> results = chain.getInput(CheckUpdateTask.class);
                callbacks.onCheckFailed(results, throwable);
            }
        };
    }
}
