/*
 * Builds a result string by joining decoded text fragments around a code, a message and a memo;
 * describeStatus applies this to the default AppConfig with an empty memo.
 */
package app.pay.task;

import app.crypto2.StringDecoder;

public class ResultFormatter {

    public static boolean resultReady;
    public static String lastResult;

    public static String describeStatus() {
        AppConfig status = AppConfig.of(AppConfig.Source.DEFAULT);
        String result = formatResult(status.code, status.message, "");
        return result;
    }

    public static String formatResult(int code, String message, String memo) {
        return StringDecoder.decode("") + code + StringDecoder.decode("")
                + message + StringDecoder.decode("")
                + memo + StringDecoder.decode("");
    }

}
