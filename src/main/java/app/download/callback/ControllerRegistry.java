package app.download.callback;

import app.ipc.service.DownloadInterceptor;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.download.segment.DownloadInfo;
import download.network.TaskRegistry;

import java.util.ArrayList;
import java.util.List;

/** Remembers which controller (this process or the independent one) runs each download. */
public class ControllerRegistry {
    private static volatile ControllerRegistry instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SparseArray<Boolean> taskModes = new SparseArray<>();

    public static ControllerRegistry getInstance() {
        if (instance == null) {
            synchronized (ControllerRegistry.class) {
                if (instance == null) instance = new ControllerRegistry();
            }
        }
        return instance;
    }

    /** 1 when the download runs in the independent process, 0 in this one, -1 when unknown. */
    public int getTaskMode(int id) {
        synchronized (taskModes) {
            Boolean independent = taskModes.get(id);
            return independent == null ? -1 : (independent ? 1 : 0);
        }
    }

    public void setTaskMode(int id, boolean independent) {
        synchronized (taskModes) {
            taskModes.put(id, independent);
        }
    }

    public int getControllerStatus(int id) {
        return getTaskMode(id);
    }

    public DownloadController getController(int id) {
        return TaskRegistry.getController(getTaskMode(id) == 1);
    }

    public DownloadInfo findTask(int id) {
        DownloadController controller = getController(id);
        return controller != null ? controller.getTaskById(id) : null;
    }

    public void setTaskForeground(int id, boolean enabled) {
        DownloadController controller = getController(id);
        if (controller != null) controller.setTaskForeground(id, enabled);
    }

    public boolean canRestart(int id) {
        DownloadController controller = getController(id);
        return controller != null && controller.isTaskResumable(id);
    }

    /** The downloads of both lists, each id once (the first list wins). */
    public List<DownloadInfo> mergeTasks(List<DownloadInfo> first, List<DownloadInfo> second, SparseArray<DownloadInfo> seen) {
        List<DownloadInfo> result = new ArrayList<>();
        for (List<DownloadInfo> list : new List[]{first, second}) {
            if (list == null) continue;
            for (DownloadInfo info : list) {
                if (info != null && seen.get(info.getId()) == null) {
                    seen.put(info.getId(), info);
                    result.add(info);
                }
            }
        }
        return result;
    }

    /** The interceptor the download's request carried, or null. */
    public DownloadInterceptor getTaskInterceptor(int id) {
        DownloadController controller = getController(id);
        return controller != null ? controller.getTaskInterceptor(id) : null;
    }
}
