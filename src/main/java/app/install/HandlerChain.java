/*
 * Runs DownloadActionCallback handlers in list order. Each handler decides when to pass control
 * on, so the original action proceeds only after the last handler calls proceed. The default chain
 * is DownloadSettingsStep, then InstallLauncher.
 */
package app.install;

import app.download.segment.DownloadInfo;
import app.download3.DownloadAction;
import app.download3.DownloadActionCallback;

import java.util.ArrayList;
import java.util.List;

public class HandlerChain implements DownloadActionCallback {

    public List<DownloadActionCallback> handlers = new ArrayList<>();
    public static volatile HandlerChain instance;

    public HandlerChain() {
        handlers.add(new DownloadSettingsStep());
        handlers.add(new InstallLauncher());
    }

    @Override
    public void onDownloadAction(DownloadInfo downloadInfo, DownloadAction downloadAction) {
        // With no download or no handlers, the action proceeds at once.
        if (downloadInfo == null || handlers.size() == 0) {
            downloadAction.proceed();
            return;
        }
        dispatchFrom(downloadInfo, 0, downloadAction);
    }

    /**
     * Each handler gets a new DownloadAction whose proceed dispatches the next index. With two
     * handlers the steps go 0, 1, 2, and at 2, which equals size, the real action proceeds. A
     * handler that never calls proceed stops the chain there. A negative index also proceeds
     * directly.
     */
    public final void dispatchFrom(final DownloadInfo downloadInfo, final int startIndex, final DownloadAction downloadAction) {
        if (startIndex == handlers.size() || startIndex < 0) {
            downloadAction.proceed();
            return;
        }
        handlers.get(startIndex).onDownloadAction(downloadInfo, new DownloadAction() {
            @Override
            public void proceed() {
                dispatchFrom(downloadInfo, startIndex + 1, downloadAction);
            }
        });
    }
}
