package ads;

import com.zh.pocket.http.bean.ADError;

/**
 * 广告层自己的错误码
 */
public enum AdErrorCodes {
    LOAD_FAILED(6001, "ad load failed"),
    CONFIG_LOAD_FAILED(6002, "ad config load failed"),
    NO_POS_ID(6003, "no ad position id"),
    NoConfigError(6004, "no ad source configured for this position"),
    NoActivityError(6005, "activity is gone"),
    TimeoutError(6006, "ad load timed out"),
    PlayError(6007, "ad video play error"),
    UnknownError(6099, "unknown error");

    public final int code;
    public final String message;

    AdErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ADError toAdError() {
        return new ADError(code, message);
    }
}
