/*
 * Runs on the executor created by DeviceFingerprint.createToken and returns the apdid token from
 * APSecuritySdk.initToken, or an empty string. It hands a one-element array and a
 * ConditionVariable to TokenListener, then blocks for at most 3000 ms while waiting for the
 * callback to fill the array and open the variable.
 */
package app.token;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import app.crypto2.StringDecoder;
import app.diag.LogHelper;
import app.session.SessionInfo;
import app.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class TokenTask implements Callable {
    public final SessionInfo config;
    public final Context context;
    public final HashMap params;

    public TokenTask(SessionInfo config, Context context, HashMap params) {
        this.config = config;
        this.context = context;
        this.params = params;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        SessionInfo sessionInfo = this.config;
        Context context = this.context;
        HashMap map = this.params;
        // Starts empty, so a callback that never arrives, a null TokenResult or an exception all
        // end in an empty string.
        String[] result = {""};
        try {
            APSecuritySdk aPSecuritySdk = APSecuritySdk.getInstance(context);
            ConditionVariable conditionVariable = new ConditionVariable();
            aPSecuritySdk.initToken(0, map, new TokenListener(result, conditionVariable));
            // Returns after 3000 ms even if the callback has not fired, in which case the empty
            // initial value is returned.
            conditionVariable.block(3000L);
        } catch (Throwable th) {
            LogUtil.logError(th);
            LogHelper.logError(sessionInfo, StringDecoder.decode(""), StringDecoder.decode(""), th);
        }
        // Logs a raw diagnostic when no token arrived.
        if (TextUtils.isEmpty(result[0])) {
            LogHelper.logRaw(sessionInfo, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        }
        LogUtil.format(StringDecoder.decode(""), StringDecoder.decode("") + result[0]);
        return result[0];
    }
}
