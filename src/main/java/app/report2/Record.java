/*
 * Holds one report entry and turns it into bytes. The constructor checks the token and setContent
 * checks the log text. serialize then writes the identifiers, the current network type and the
 * length-prefixed content into a single array.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

import app.crypto2.StringDecoder;

/**
 * 上报记录
 */
public final class Record {
    public String appId;
    public String token;//字符串，最大256
    public String deviceId;
    public Context context;

    public Record(Context context, String appId, String deviceId, String token) throws LocationException {
        // The token must be non-empty and at most 256 characters, or LocationException is thrown.
        // The application context is kept instead of the caller's context.
        if (TextUtils.isEmpty(token) || token.length() > 256) {
            throw new LocationException(StringDecoder.decode(""));
        }
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.deviceId = deviceId;
        this.token = token;
    }

    public String content;

    public final void setContent(String log) throws LocationException {
        // The encoded length is capped at 65535, the largest value two unsigned bytes hold, which
        // matches the two-byte length prefix that serialize writes.
        if (TextUtils.isEmpty(log) || Codec.stringToBytes(log).length > 65535) {
            throw new LocationException(StringDecoder.decode(""));
        }
        this.content = log;
    }


    public final byte[] serialize() {
        byte[] result = new byte[0];
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            Codec.writeString(bos, appId);
            Codec.writeString(bos, deviceId);
            Codec.writeString(bos, token);
            // The network type is read when serialize runs, not when the record was built.
            Codec.writeString(bos, String.valueOf(DeviceInfo3.getNetworkTypeSafe(context)));
            int time;
            try{
                time = (int) (System.currentTimeMillis() / 1000);
            }catch(Throwable ignore){
                time = 0;
            }
            bos.write(new byte[]{});
            byte[] bytesLen;
            // Empty content gets a {0, 0} prefix. Otherwise the prefix is the content's encoded
            // byte length; for example, 300 bytes gives intToTwoBytes(300).
            if (TextUtils.isEmpty(content)) {
                bytesLen = new byte[]{0, 0};
            } else {
                byte[] bytes = Codec.stringToBytes(content);
                bytesLen = null == bytes ? new byte[]{0, 0} : Codec.intToTwoBytes(bytes.length);
            }
            bos.write(bytesLen);
            bos.write(Codec.stringToBytes(content));
            result = bos.toByteArray();
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
