package app.util;

import app.pay.task.AppConfig;

/** Status of a payment hand-over that ended without a result from the wallet, and the pay task's loading callback. */
public class MainLaunchCoroutine {
    public interface Callback {
        void onFinish();

        void dismissLoading();
    }

    public enum Mode {
        DEFAULT
    }

    public final int code;
    public final String message;

    public MainLaunchCoroutine(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MainLaunchCoroutine resolve(Mode mode) {
        AppConfig status = AppConfig.STATUS_D;
        return new MainLaunchCoroutine(status.code, status.message);
    }
}
