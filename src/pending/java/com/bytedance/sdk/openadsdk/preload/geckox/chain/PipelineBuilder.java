package com.bytedance.sdk.openadsdk.preload.geckox.chain;

import android.util.Pair;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.RouteEndTask;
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
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.full.DownloadArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.full.ExtractArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.full.RenameArchiveVersionTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.full.VerifyArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.ApplyArchivePatchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.DownloadArchivePatchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.ExtractMergedArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.RenameMergedArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.VerifyArchivePatchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.archive.patch.VerifyMergedArchiveTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.DownloadTask2;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.RenameVersionTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.VerifyPackageTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.plain.patch.ApplyPatchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.plain.patch.DownloadPatchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.plain.patch.RenamePatchVersionTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.plain.patch.VerifyMergedTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.plain.patch.VerifyPatchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipelineBuilder {
    public static Chain<Object> build(GeckoUpdateListener callbacks,
                                      File sourceDir, GeckoConfig config, TaskListenerProvider taskFactory,
                                      Map<String, Map<String, Object>> offlineChannels,
                                      Map<String, List<CheckRequestBodyModel.TargetChannel>> onlineChannels,
                                      String parentDir) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(SubDirSizeTask.class)
                .setArgs(sourceDir, config.getOfflineChannels())
                .setListener(taskFactory.getListener(SubDirSizeTask.class))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(CheckUpdateTask.class)
                .setArgs(config, offlineChannels, onlineChannels, callbacks, parentDir)
                .setListener(new CompositeTaskListener(createChannelMapListener(callbacks), taskFactory.getListener(CheckUpdateTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(DispatchPackageTask.class)
                .setArgs(config.getDownloadExecutor())
                .setListener(createChannelErrorListener(callbacks)).build());

        // three routes, each closed by a RouteEndTask
        RouteRegistry.RouteRegistryBuilder routeRegistryBuilder = new RouteRegistry.RouteRegistryBuilder();

        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createPackageStep(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(RouteEndTask.class).build());

        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createChannelRoute(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(RouteEndTask.class).build());

        routeRegistryBuilder.addRoute(StringDecoder.decode("")).addTask(createCleanupStep(callbacks, sourceDir, config, taskFactory))
                .addTask(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(RouteEndTask.class).build());

        taskConfigList.add(routeRegistryBuilder.buildTask(UpdateRouteTask.class));

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder().setTaskClass(PassThroughTask.class)
                .setListener(createTimestampListener(callbacks)).build());

        return ChainFactory.createChain(taskConfigList, null);
    }

    private static List<TaskConfig> createUpdateChain(GeckoUpdateListener callbacks,
                                                      File sourceDir, GeckoConfig config,
                                                      TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(FullPackageRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadTask2.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadTask2.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyPackageTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyPackageTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenameVersionTask.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks), taskFactory.getListener(RenameVersionTask.class)))
                .build());

        return taskConfigList;
    }

    private static List<TaskConfig> createChannelChain(GeckoUpdateListener callbacks,
                                                       File sourceDir, GeckoConfig config,
                                                       TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(PatchRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadPatchTask.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadPatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyPatchTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyPatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(ApplyPatchTask.class)
                .setArgs(config)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(ApplyPatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyMergedTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyMergedTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenamePatchVersionTask.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks), taskFactory.getListener(RenamePatchVersionTask.class)))
                .build());

        return taskConfigList;
    }

    private static TaskConfig createPackageStep(GeckoUpdateListener callbacks,
                                                File sourceDir, GeckoConfig config,
                                                TaskListenerProvider taskFactory) {
        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createFileChain(callbacks, sourceDir, config, taskFactory));
        builder.addRoute(StringDecoder.decode("")).addTasks(createResourceChain(callbacks, sourceDir, config, taskFactory));
        return builder.buildTask(PackageTypeRouteTask.class);
    }

    private static List<TaskConfig> createResourceChain(GeckoUpdateListener callbacks, File sourceDir,
                                                        GeckoConfig config, TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(FullPackageRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadArchiveTask.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadArchiveTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyArchiveTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyArchiveTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(ExtractArchiveTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(ExtractArchiveTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenameArchiveVersionTask.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks)))
                .build());

        return taskConfigList;
    }

    private static List<TaskConfig> createFileChain(GeckoUpdateListener callbacks, File sourceDir,
                                                    GeckoConfig config, TaskListenerProvider taskFactory) {
        List<TaskConfig> taskConfigList = new ArrayList<>();

        taskConfigList.add(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(PatchRetryTask.class).build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(DownloadArchivePatchTask.class)
                .setArgs(config, sourceDir)
                .setListener(new CompositeTaskListener(createLifecycleListener(callbacks), taskFactory.getListener(DownloadArchivePatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyArchivePatchTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyArchivePatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(ApplyArchivePatchTask.class)
                .setArgs(config)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(ApplyArchivePatchTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(VerifyMergedArchiveTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(VerifyMergedArchiveTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(ExtractMergedArchiveTask.class)
                .setListener(new CompositeTaskListener(createLoggingListener(callbacks), taskFactory.getListener(ExtractMergedArchiveTask.class)))
                .build());

        taskConfigList.add(TaskConfig.TaskConfigBuilder
                .newBuilder()
                .setTaskClass(RenameMergedArchiveTask.class)
                .setListener(new CompositeTaskListener(createRetryListener(callbacks)))
                .build());

        return taskConfigList;
    }

    private static TaskConfig createCleanupStep(GeckoUpdateListener callbacks,
                                                File sourceDir, GeckoConfig config,
                                                TaskListenerProvider taskFactory) {
        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createEmptyChain(callbacks, sourceDir, config));
        builder.addRoute(StringDecoder.decode("")).addTasks(createNoopChain(callbacks, sourceDir, config));
        return builder.buildTask(PackageTypeRouteTask.class);
    }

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

    private static TaskConfig createChannelRoute(GeckoUpdateListener callbacks,
                                                 File sourceDir, GeckoConfig config, TaskListenerProvider taskFactory) {

        RouteRegistry.RouteRegistryBuilder builder = new RouteRegistry.RouteRegistryBuilder();
        builder.addRoute(StringDecoder.decode("")).addTasks(createChannelChain(callbacks, sourceDir, config, taskFactory));
        builder.addRoute(StringDecoder.decode("")).addTasks(createUpdateChain(callbacks, sourceDir, config, taskFactory));

        return builder.buildTask(PackageTypeRouteTask.class);
    }

    private static List<TaskConfig> createEmptyChain(GeckoUpdateListener callbacks,
                                                     File sourceDir,
                                                     GeckoConfig config) {
        return Collections.emptyList();
    }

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

    private static List<TaskConfig> createNoopChain(GeckoUpdateListener callbacks,
                                                    File sourceDir, GeckoConfig config) {
        return Collections.emptyList();
    }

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
                    List<UpdatePackage> list = updateMap.get(accessKey);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(updatePackage);
                    updateMap.put(accessKey, list);
                }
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
