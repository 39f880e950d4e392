package cn.smssdk.net.token;

import java.security.MessageDigest;

import app.crypto2.StringDecoder;

/**
 * 获取Hex摘要及其相关操作
 */
public class HexDigest {
	private static final String[] HEX_DIGITS = {
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

	public static String digest(String input, String encoding) {
		String opt = null;
		try {
			opt = new String(input);
			MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));

			if (encoding != null && !"".equals(encoding)) {
				byte[] inputBytes = opt.getBytes(encoding);
				opt = toHex(messageDigest.digest(inputBytes));
			} else {
				byte[] inputBytes = opt.getBytes();
				opt = toHex(messageDigest.digest(inputBytes));
			}

		} catch (Exception ignored) {
		}

		return opt;
	}

	public static String toHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			buffer.append(byteToHex(bytes[i]));
		}
		return buffer.toString();
	}

	public static String byteToHex(byte b) {
		int ret = b;
		if (ret < 0) {
			ret += 256;
		}
		int m = ret / 16;
		int n = ret % 16;
		return HEX_DIGITS[m] + HEX_DIGITS[n];
	}
}
