/*
 * Routes task operations by id to the download controller that owns that id, found through the
 * ControllerRegistry singleton. When no controller is found, void calls do nothing and lookups
 * return null or false. Work not tied to one id goes to both controllers that TaskRegistry hands
 * out for the false and true flags: URL search, foreground changes and failed-task restarts. It
 * also offers a helper that makes sure a directory exists on disk.
 */
package app.download.callback;

import android.text.TextUtils;
import android.util.SparseArray;

import app.constants2.NullCallback;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadServiceApi;
import download.network.TaskRegistry;

import java.io.File;
import java.util.List;

public class DownloadFacade {
    public String name;

    /**
     * Asks both controllers for tasks matching the URL, passing null for a side whose controller
     * is absent, and lets the registry merge the two lists using a fresh SparseArray.
     */
    public List<DownloadInfo> findTasks(String urlWithoutQuery) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        SparseArray<DownloadInfo> result = new SparseArray<>();
        DownloadController mainController = TaskRegistry.getController(false);
        List mainTasks = mainController != null ? mainController.findTasksByUrl(urlWithoutQuery) : null;
        DownloadController subController = TaskRegistry.getController(true);
        List subTasks = subController != null ? subController.findTasksByUrl(urlWithoutQuery) : null;
        return manager.mergeTasks(mainTasks, subTasks, result);
    }

    public void resumeTask(int taskId) {
        DownloadController controller = ControllerRegistry.getInstance().getController(taskId);
        if (controller != null) {
            controller.resumeTask(taskId, true);
        }

    }

    /**
     * Registers the listener under its hashCode as the PRIMARY listener type; a null listener is
     * ignored before any lookup is made.
     */
    @Deprecated
    public void addTaskListener(int taskId, DownloadListener2 listener, boolean fromStore) {
        if (listener != null) {
            ControllerRegistry manager = ControllerRegistry.getInstance();
            NullCallback listenerType = NullCallback.PRIMARY;
            DownloadController controller = manager.getController(taskId);
            if (controller != null) {
                controller.addTaskListener(taskId, listener.hashCode(), listener, listenerType, true, fromStore);
            }
        }
    }

    public boolean insertTask(DownloadInfo entity) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        // The entity's database id serves as the task id that picks the controller; a missing
        // controller gives false without inserting.
        DownloadController controller = manager.getController(entity.getDbId());
        return controller != null && controller.insertTask(entity);
    }

    public DownloadInfo getTask(int taskId) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        DownloadController ctrl = manager.getController(taskId);
        return ctrl != null ? ctrl.getTaskById(taskId) : null;
    }

    public DownloadInfo getTaskByUrl(String url, String dir) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        // The task id is computed from the URL and directory pair, then looked up the same way
        // getTask does.
        int taskId = DownloadManager2.computeTaskId(url, dir);
        DownloadController controller = manager.getController(taskId);
        return controller != null ? controller.getTaskById(taskId) : null;
    }

    public DownloadServiceApi getServiceApi(int taskId) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        DownloadController controller = manager.getController(taskId);
        return controller != null ? controller.getServiceApi(taskId) : null;
    }

    public void cancelTask(int taskId) {
        DownloadController controller = ControllerRegistry.getInstance().getController(taskId);
        if (controller != null) {
            controller.cancelTask(taskId);
        }

    }

    public void pauseTask(int taskId) {
        DownloadController controller = ControllerRegistry.getInstance().getController(taskId);
        if (controller != null) {
            controller.pauseTask(taskId);
        }

    }

    public void removeTask(int taskId) {
        DownloadController controller = ControllerRegistry.getInstance().getController(taskId);
        if (controller != null) {
            controller.removeTask(taskId);
        }

    }

    /**
     * Returns null for an empty path, or when the path is an existing non-directory and
     * deleteOnMismatch is false; with deleteOnMismatch true that file is deleted and directories
     * are made in its place.
     */
    public final File ensureDirectory(String path, boolean deleteOnMismatch) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File dir = null;

            // Any error thrown by the file calls is swallowed, and the File built so far is
            // returned even if mkdirs did not create it, so a new path whose creation fails still
            // yields a non-null File.
            try {
                dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                } else if (!dir.isDirectory()) {
                    if (!deleteOnMismatch) {
                        return null;
                    }

                    dir.delete();
                    dir.mkdirs();
                }
            } catch (Throwable ignored) {
            }

            return dir;
        }
    }

    /**
     * Removes the PRIMARY listener for the task, passing 0 and null in place of a specific
     * listener.
     */
    @Deprecated
    public void removeTaskListener(int taskId) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        NullCallback listenerType = NullCallback.PRIMARY;
        DownloadController controller = manager.getController(taskId);
        if (controller != null) {
            controller.removeTaskListener(taskId, 0, null, listenerType, true);
        }

    }

    public void setTaskForeground(int taskId, boolean enabled) {
        ControllerRegistry manager = ControllerRegistry.getInstance();
        // In the cached main-process case each available controller is told, so the setting
        // reaches the task on either side; the flag only decides which controller is told first.
        if (DownloadUtils.isMainProcessCached()) {
            DownloadController controller;
            // With the flag set the true-side controller goes first, otherwise the false-side one
            // does.
            if (CoroutineUtils.hasFlag(8388608)) {
                controller = TaskRegistry.getController(true);
                if (controller != null) {
                    controller.setTaskForeground(taskId, enabled);
                }

                controller = TaskRegistry.getController(false);
                if (controller != null) {
                    controller.setTaskForeground(taskId, enabled);
                }
            } else {
                controller = TaskRegistry.getController(false);
                if (controller != null) {
                    controller.setTaskForeground(taskId, enabled);
                }

                controller = TaskRegistry.getController(true);
                if (controller != null) {
                    controller.setTaskForeground(taskId, enabled);
                }
            }
        } else {
            // Outside the main process only the controller owning the id is updated, then the
            // task's status is set to 2 on the true-side controller.
            DownloadController controller = manager.getController(taskId);
            if (controller != null) {
                controller.setTaskForeground(taskId, enabled);
            }

            controller = TaskRegistry.getController(true);
            controller.setTaskStatus(2, taskId);
        }

    }

    /**
     * Hands the same key list to both controllers in turn, skipping any that is absent.
     */
    public void restartFailedTasks(List<String> keys) {
        ControllerRegistry.getInstance();
        DownloadController controller = TaskRegistry.getController(false);
        if (controller != null) {
            controller.restartFailedTasks(keys);
        }

        controller = TaskRegistry.getController(true);
        if (controller != null) {
            controller.restartFailedTasks(keys);
        }

    }
}
