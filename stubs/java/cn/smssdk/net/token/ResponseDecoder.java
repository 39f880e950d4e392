// Stand-in for MobTech's decoding of the token reply's data field (cn.smssdk.net.token): Base64.
package cn.smssdk.net.token;

import android.util.Base64;

public class ResponseDecoder {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
