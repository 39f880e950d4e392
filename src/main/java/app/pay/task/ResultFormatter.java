package app.pay.task;

import app.crypto2.StringDecoder;
import app.util.MainLaunchCoroutine;

public class ResultFormatter {

    public static boolean resultReady;
    public static String lastResult;

    public static String describeStatus() {
        MainLaunchCoroutine status = MainLaunchCoroutine.resolve(MainLaunchCoroutine.Mode.DEFAULT);
        String result = formatResult(status.code, status.message, "");
        return result;
    }

    public static String formatResult(int code, String message, String memo) {
        return StringDecoder.decode("") + code + StringDecoder.decode("")
                + message + StringDecoder.decode("")
                + memo + StringDecoder.decode("");
    }

}
