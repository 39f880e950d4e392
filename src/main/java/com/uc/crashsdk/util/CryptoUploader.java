/*
 * Encrypts or decrypts byte arrays with a javax.crypto Cipher and posts data over
 * HttpURLConnection. The three public cipher entry points all call aesTransform and differ only in
 * direction and in whether a 16-byte length header is put in front of the plaintext.
 * uploadWithRetry reads a whole file through readFileBytes, sends it with postMultipart between a
 * header and a footer, and tries at most twice. httpPost is a separate single POST that returns
 * the response body or null. Failures are logged through FileUtils, and progress is logged through
 * CrashLog.
 */
package com.uc.crashsdk.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto2.StringDecoder;

public class CryptoUploader
{
    private static String logTag;

    /**
     * Encrypts addLengthHeader's output, so the ciphertext covers data.length + 16 plaintext
     * bytes.
     */
    public static byte[] encryptWithHeader(final byte[] data, final byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return aesTransform(data, key, true, false);
    }

    /**
     * Encrypts the bytes exactly as given, with no header.
     */
    public static byte[] encryptRaw(final byte[] data, final byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return aesTransform(data, key, true, true);
    }

    /**
     * Decryption never strips a length header, so data encrypted by encryptWithHeader comes back
     * with its 16-byte header still in front.
     */
    public static byte[] aesProcess(final byte[] data, final byte[] key, final boolean encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return aesTransform(data, key, encrypt, true);
    }

    /**
     * A missing, non-regular or empty file returns false without touching the network. Any
     * exception is logged and reported as false, so uploadWithRetry can try again.
     */
    private static boolean uploadFile(final File file, final String name, final String url) {
        try {
            final byte[] bytes = readFileBytes(file);
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            return postMultipart(bytes, name, url);
        }
        catch (Exception ex) {
            FileUtils.logError(ex);
            return false;
        }
    }

    /**
     * Init modes 1 and 2 are Cipher.ENCRYPT_MODE and DECRYPT_MODE. The cipher and key-spec names
     * come from StringDecoder, and the IV is a fixed 16 bytes. The raw flag matters only when
     * encrypting.
     */
    private static byte[] aesTransform(final byte[] data, final byte[] key, final boolean encrypt, final boolean raw) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final IvParameterSpec algorithmParams = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        final Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
        instance.init(encrypt ? 1 : 2, new SecretKeySpec(key, StringDecoder.decode("")), algorithmParams);
        if (encrypt) {
            byte[] input = data;
            if (!raw) {
                input = addLengthHeader(data);
            }
            return instance.doFinal(input);
        }
        return instance.doFinal(data);
    }

    // prepends a 16-byte header whose first four bytes hold the little-endian length
    private static byte[] addLengthHeader(final byte[] src) {
        final int length = src.length;
        final byte[] array = new byte[length + 16];
        // Worked example: a length of 300 (0x12C) gives header bytes 0x2C, 0x01, 0, 0. The array
        // is 316 bytes long, with the data starting at offset 16.
        array[0] = (byte)(length >> 0 & 0xFF);
        array[1] = (byte)(length >> 8 & 0xFF);
        array[2] = (byte)(length >> 16 & 0xFF);
        array[3] = (byte)(length >> 24 & 0xFF);
        for (int i = 4; i < 16; ++i) {
            array[i] = 0;
        }
        System.arraycopy(src, 0, array, 16, src.length);
        return array;
    }

    public static byte[] emptyBytes() {
        return new byte[0];
    }

    /**
     * Sends body in a single POST with 5-second connect and read timeouts, and declares
     * body.length as a request property. It returns the response only for status 200. Any other
     * status, and any Throwable (including a null url or body), gives null. Each exit path closes
     * the streams and disconnects by itself rather than through a finally block.
     */
    public static byte[] httpPost(final String url, final byte[] body) {
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(StringDecoder.decode(""));
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), String.valueOf(body.length));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(body);
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                final byte[] buffer = new byte[1024];
                // available() only sizes the initial buffer. The loop reads until end of stream,
                // so the response is complete whatever that estimate was.
                byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                final byte[] response = byteArrayOutputStream.toByteArray();
                FileUtils.closeQuietly(outputStream);
                FileUtils.closeQuietly(inputStream);
                FileUtils.closeQuietly(byteArrayOutputStream);
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    }
                    catch (Throwable t) {}
                }
                return response;
            }
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                }
                catch (Throwable t2) {}
            }
            return null;
        }
        catch (Throwable t3) {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                }
                catch (Throwable t4) {}
            }
            return null;
        }
    }

    /**
     * Copies src[0..3] into dest starting at offset. The assert runs only when assertions are
     * enabled, so otherwise a shorter src throws ArrayIndexOutOfBoundsException and a longer one
     * contributes just its first four bytes.
     */
    public static void copyFourBytes(final byte[] dest, final int offset, final byte[] src) {
        assert src.length == 4;
        for (int i = 0; i < 4; ++i) {
            dest[i + offset] = src[i];
        }
    }

    /**
     * Returns null when the path is not a regular file, and null if opening the stream fails,
     * because the buffer does not exist yet at that point.
     */
    private static byte[] readFileBytes(final File file) {
        if (!file.isFile()) {
            return null;
        }
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        byte[] buffer = null;
        try {
            final int length = (int)file.length();
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            buffer = new byte[length];
            int read;
            // A read may return fewer bytes than requested, so offset advances by each count until
            // length bytes are in. A -1 ends the loop early and leaves the rest of the buffer
            // zero-filled.
            for (int offset = 0; offset < length; offset += read) {
                read = bufferedInputStream.read(buffer, offset, length - offset);
                if (-1 == read) {
                    break;
                }
            }
            return buffer;
        }
        catch (Exception ex) {
            // A failure during the read returns the partly filled buffer, which uploadFile treats
            // as valid data.
            FileUtils.logThrowable(ex);
            // whatever was read before the failure is returned
            return buffer;
        }
        finally {
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Calls uploadFile up to two times and logs name after each failure. For example, fail then
     * succeed returns true after two calls, while two failures return false.
     */
    public static boolean uploadWithRetry(final File file, final String name, final String url) {
        int i = 0;
        while (i < 2) {
            if (!uploadFile(file, name, url)) {
                ++i;
                CrashLog.logInfo(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(name).toString());
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses 10-second connect and 60-second read timeouts. The body is the header text, the raw
     * data, then the footer, and success requires status 200 followed by a fully read response.
     * The finally block closes everything and disconnects on every exit, including the early false
     * return.
     */
    private static boolean postMultipart(final byte[] data, final String name, final String url) {
        CrashLog.logDebug(new StringBuilder(StringDecoder.decode("")).append(url).toString());
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(StringDecoder.decode(""));
            httpURLConnection.setUseCaches(false);
            final StringBuilder header = new StringBuilder();
            header.append(StringDecoder.decode(""));
            header.append(StringDecoder.decode(""));
            header.append(StringDecoder.decode(""));
            header.append(name);
            header.append(StringDecoder.decode(""));
            header.append(StringDecoder.decode(""));
            header.append("\r\n");
            final String footer = StringDecoder.decode("");
            // The declared length counts header and footer characters. It equals the bytes
            // actually written only while getBytes() encodes each of those characters as one byte.
            final int contentLength = header.length() + footer.length() + data.length;
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(name).toString());
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), String.valueOf(contentLength));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(header.toString().getBytes());
            outputStream.write(data);
            outputStream.write(footer.getBytes());
            // getResponseCode sends the request and waits for the reply. The code is logged before
            // it is checked.
            final int responseCode = httpURLConnection.getResponseCode();
            CrashLog.logInfo(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(responseCode).toString());
            if (responseCode != 200) {
                return false;
            }
            inputStream = httpURLConnection.getInputStream();
            final byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                final int read = inputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            final byte[] response = byteArrayOutputStream.toByteArray();
            if (response == null) {
                return false;
            }
            // The response is logged as text through CrashLog.logInfo, which writes only when
            // logging is enabled.
            CrashLog.logInfo(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(new String(response)).toString());
            return true;
        }
        catch (Throwable t) {
            FileUtils.logThrowable(t);
            return false;
        }
        finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                }
                catch (Throwable t2) {}
            }
        }
    }

    static {
        CryptoUploader.logTag = "";
    }
}
