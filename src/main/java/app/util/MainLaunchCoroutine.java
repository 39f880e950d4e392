package app.util;

/**
 * The payment SDK's web-pay helper: its hosts (PayTask, AuthTask) hear through [Callback] when the page
 * has finished and when their loading view is to go.
 */
public class MainLaunchCoroutine {

    public interface Callback {
        void onFinish();

        void dismissLoading();
    }
}
