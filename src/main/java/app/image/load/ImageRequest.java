/*
 * Represents one image load bound to an ImageView, carrying a queue of PendingAction steps that
 * RequestDispatcher runs on the loader's executor. Builder.into builds the request and submits it
 * at once. The constructor seeds the queue with a KeyBuildAction, and actions read and write the
 * public fields. Results pass through UiCallback, which sets the bitmap on the view only while the
 * view's tag still equals this request's key, and which posts the caller's callback to the main
 * thread when priority is MAIN. On failure dispatchError notifies every request waiting on the
 * same key and empties this request's queue, which ends the dispatcher loop.
 */
package app.image.load;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.core.Callback2;
import app.core.EventLogger;
import app.core.ImageAction;
import app.core.LoadListener;
import app.core.LoadResult;
import app.core.Priority;
import app.core.RequestBuilder;
import app.crypto2.StringDecoder;
import app.image.action.KeyBuildAction;
import app.image.action.PendingAction;
import app.util2.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageRequest implements ImageAction {

    /**
     * When no list exists for the key, only this request's callback hears the error. Otherwise
     * every listed request's callback is called, then the entry is dropped, so a later request for
     * the key starts a new list.
     */
    public static void dispatchError(ImageRequest request, int code, String msg, Throwable t) {

        String key = request.key;
        Map<String, List<ImageRequest>> pending = ImageLoader.getInstance().pendingRequests;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (pending) {
            // The read, the notifications and the remove all run while the map's monitor is held,
            // so they form one step against other code that locks the same map.
            List<ImageRequest> requestList = pending.get(key);
            if (requestList == null) {
                Callback2 callback = request.callback;
                // The callback is the UiCallback wrapper, so with priority MAIN the error reaches
                // the caller's callback later, on the main thread.
                if (callback != null) callback.onError(code, msg, t);
            } else {
                for (ImageRequest req : requestList) {
                    Callback2 callback = req.callback;
                    if (callback != null) callback.onError(code, msg, t);
                }
                requestList.clear();
                pending.remove(key);
            }
        }
        // 停止本请求剩余动作
        request.actions.clear();
    }

    /**
     * Wraps the request in a RequestDispatcher and stores the returned Future in task. A failure
     * here, such as a missing loader instance or a rejected task, is logged and sent to the event
     * logger, and the request is still returned with task left null.
     */
    public static ImageAction submit(ImageRequest request) {
        // 提交到线程池
        try {
            ExecutorService executor = ImageLoader.getInstance().executor();
            if (executor != null)
                request.task = executor.submit(new RequestDispatcher(request));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(""), e.getMessage());
            String message = e.getMessage();
            EventLogger eventLogger = AppUtils.eventLogger;
            if (eventLogger != null) eventLogger.logError(message);
        }
        return request;
    }

    // ==================== 状态字段（供 Action 读写） ====================
    public Priority scaleType;
    /**
     * Both fields use Priority: scaleType NORMAL lets UiCallback set the bitmap on the view, and
     * priority MAIN makes it deliver callbacks on the main looper, while any other value calls
     * them on the delivering thread.
     */
    public Priority priority;

    /**
     * After construction this always holds a UiCallback wrapping the builder's callback.
     */
    public Callback2 callback;

    public RequestOptions options;
    public String key;
    public int placeholderRes;
    public int errorRes;

    /**
     * Future from submit; it stays null when submission threw.
     */
    public Future<?> task;

    public String url; // 请求地址
    public LoadListener listener;

    public String tag; // 与 key 一致

    // 待执行的动作队列
    public Queue<PendingAction> actions = new LinkedBlockingQueue<>();
    /**
     * Created with each request; runnables posted to it run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean enabled = true;

    /**
     * Held weakly so that a pending request does not keep the view reachable; get() may return
     * null once the view has been collected.
     */
    public WeakReference<ImageView> imageViewRef; // 弱引用


    public ImageRequest(Builder builder, RequestDispatcher requestDispatcher) {
        // 基本字段
        this.url = builder.url;
        // Even a null builder callback is wrapped, because UiCallback checks its target before
        // each call, so a request without a callback still updates the view.
        this.callback = new UiCallback(builder.callback);
        this.imageViewRef = new WeakReference<>(builder.imageView);
        this.options = new RequestOptions(true, true);
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.scaleType = Priority.NORMAL;
        this.priority = Priority.MAIN;
        this.listener = builder.listener;
        // A null or empty builder key leaves key and tag null and the view's tag untouched.
        if (!TextUtils.isEmpty(builder.key)) {
            setKey(builder.key);
            this.tag = builder.key;
        }
        // 构建默认动作流水线
        actions.add(new KeyBuildAction());
    }

    /**
     * Writes the key into the view's tag under the same id that UiCallback reads, so a view reused
     * by a newer request carries the newer key.
     */
    public void setKey(String key) {

        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) imageView.setTag(1094453505, key);
        }
        this.key = key;
    }


    /**
     * An inner class, so it reads the outer request's scaleType, priority, key and imageViewRef at
     * the moment each callback fires.
     */
    public class UiCallback implements Callback2 {
        public Callback2 target;

        public UiCallback(Callback2 target) {
            this.target = target;
        }

        @Override
        public void onResult(final LoadResult result) {
            if (scaleType == Priority.NORMAL) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    Object tag = imageView.getTag(1094453505);
                    // Prevents stale results: if a view tagged "a" is re-tagged "b" by a later
                    // request, the late result for "a" fails this check and is not drawn.
                    boolean isTagMatch = tag != null && (tag.equals(key));
                    if (isTagMatch) {
                        // result.value must be a Bitmap on this path, since any other type fails
                        // the cast.
                        Bitmap bitmap = (Bitmap) result.value;
                        // The view is touched only on the main thread; the runnable holds the view
                        // strongly until it runs.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
            // 如果在主线程通知，则回调主线程
            if (priority == Priority.MAIN) {
                // The target is read inside the runnable, so the callback called is the one
                // present when the post runs.
                mainHandler.post(new Runnable() {
                    public void run() {
                        Callback2 callback = target;
                        if (callback != null) callback.onResult(result);
                    }
                });
            } else {
                // Called directly on whichever thread delivered the result.
                Callback2 callback = target;
                if (callback != null) callback.onResult(result);
            }
        }

        @Override
        public void onError(final int code, final String msg, final Throwable t) {
            // Errors are only forwarded; this method leaves the view untouched.
            if (priority == Priority.MAIN) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        Callback2 callback = target;
                        if (callback != null) callback.onError(code, msg, t);
                    }
                });
            } else {
                Callback2 callback = target;
                if (callback != null)
                    callback.onError(code, msg, t);
            }
        }
    }

    /**
     * Callers set the fields directly and finish with into.
     */
    public static class Builder implements RequestBuilder {
        public String url;
        public ImageView imageView;
        public LoadListener listener;
        public String key;
        public Callback2 callback;
        public int placeholderRes;
        public int errorRes;

        /**
         * Builds and submits immediately; the returned object is the submitted request itself,
         * with its task set if submission succeeded.
         */
        public ImageAction into(ImageView image) {
            this.imageView = image;
            ImageRequest imageAction = new ImageRequest(this, null);
            ImageRequest.submit(imageAction);
            return imageAction;
        }
    }
}
