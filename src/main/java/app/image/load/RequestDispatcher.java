/*
 * Runs one request's action queue on an executor thread, polling and executing each PendingAction
 * until the queue is empty, with listener calls around each action. Any Throwable goes to
 * dispatchError with code 2000, which clears the queue, followed by a last onEnd call.
 */
package app.image.load;

import app.core.LoadListener;
import app.crypto2.StringDecoder;
import app.image.action.PendingAction;

public class RequestDispatcher implements Runnable {
    public final ImageRequest request;

    public RequestDispatcher(ImageRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Actions queued during execute are picked up by the same loop; an empty poll ends the
            // run.
            while (true) {
                // 取出下一个处理动作
                PendingAction pendingAction = request.actions.poll();
                if (pendingAction == null) {
                    return;
                }

                LoadListener loadListener = request.listener;
                if (loadListener != null)
                    loadListener.onStart(pendingAction.name(), request);
                // 执行动作
                pendingAction.execute(request);
                // The listener is read again because the action may have replaced it.
                LoadListener endListener = request.listener;
                if (endListener != null) {
                    endListener.onEnd(pendingAction.name(), request);
                }
            }
        } catch (Throwable t) {
            // 异常时调用错误逻辑
            ImageRequest.dispatchError(request, 2000, t.getMessage(), t);
            // Runs after the queue has been cleared, and the loop is not re-entered.
            LoadListener loadListener = request.listener;
            if (loadListener != null)
                loadListener.onEnd(StringDecoder.decode(""), request);
        }
    }
}
