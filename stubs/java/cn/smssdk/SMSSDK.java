// Stand-in for MobTech's SMS SDK facade (cn.smssdk.SMSSDK): sign-in services aren't rebuilt, so asking
// for a verification code sends nothing and reports the code as sent to every registered handler (on
// the caller's thread); the app's own backend replacement decides a login.
package cn.smssdk;

import java.util.ArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final ArrayList<EventHandler> handlers = new ArrayList<>();

    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String code);
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void getVerificationCode(String country, String phone) {
        ArrayList<EventHandler> current;
        synchronized (handlers) {
            current = new ArrayList<>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
        }
    }
}
