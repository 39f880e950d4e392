// Stand-in for MobTech's emptiness check of a signed parameter (cn.smssdk.net.token).
package cn.smssdk.net.token;

public class CallHandler {

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }
}
