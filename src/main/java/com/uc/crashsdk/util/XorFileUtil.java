/*
 * Stores text files under a byte-wise XOR with an eight-entry key followed by two checksum bytes,
 * and separately gzips a file under a suffixed name. writeTextFile encodes with xorEncode, and
 * readTextFile reverses it with xorDecode, which rejects data whose checksum trailer does not
 * match; both use xorKey. compressFile reads the whole file, compresses it in memory, and writes
 * the result. It returns the original name whenever any step fails.
 */
package com.uc.crashsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

import app.text.StringAppender;

public final class XorFileUtil {
    /**
     * Shared by writeTextFile and readTextFile; xorEncode and xorDecode accept only keys of
     * exactly eight entries.
     */
    private static final int[] xorKey;
    private static final int[] emptyKeyB;
    private static final int[] emptyKeyC;

    /**
     * Returns null for a missing file or for data that xorDecode rejects. Exactly one trailing
     * newline byte (10) is removed. A single read call fills the buffer, and both ends use the
     * platform default charset.
     */
    public static String readTextFile(final String path) {
        if (!new File(path).exists()) {
            return null;
        }
        FileInputStream inputStream = null;
        String string = null;
        try {
            try {
                inputStream = new FileInputStream(new File(path));
                final byte[] buffer = new byte[(int)new File(path).length()];
                inputStream.read(buffer);
                FileUtils.closeQuietly(inputStream);
                inputStream = null;
                final byte[] decoded = xorDecode(buffer, xorKey);
                if (decoded != null && decoded.length > 0) {
                    // drop a trailing newline
                    if (decoded[decoded.length - 1] == 10) {
                        string = new String(decoded, 0, decoded.length - 1);
                    }
                    else {
                        string = new String(decoded);
                    }
                }
            }
            finally {
                FileUtils.closeQuietly(inputStream);
            }
            return string;
        }
        catch (Exception ex) {
            FileUtils.logError(ex);
            return string;
        }
    }

    /**
     * Each byte is XORed with key[i % 8] and folded into a running XOR checksum of the plaintext.
     * The checksum is then stored twice, XORed with key[0] and with key[1]. Example: data {0x41,
     * 0x42} with key[0]=5 and key[1]=6 encodes to {0x44, 0x44, 0x06, 0x05}, since the checksum is
     * 0x03. Null data or a wrong key length gives null, and empty data gives only the two trailer
     * bytes.
     */
    private static byte[] xorEncode(final byte[] data, final int[] key) {
        int i = 0;
        if (data != null && key != null && key.length == 8) {
            byte[] encoded = null;
            try {
                encoded = new byte[data.length + 2];
                int checksum = 0;
                while (i < data.length) {
                    checksum ^= data[i];
                    encoded[i] = (byte)(data[i] ^ key[i % 8]);
                    ++i;
                }
                // two trailing checksum bytes
                encoded[data.length] = (byte)(checksum ^ key[0]);
                encoded[data.length + 1] = (byte)(checksum ^ key[1]);
                return encoded;
            }
            catch (Exception ex) {
                FileUtils.logError(ex);
                return encoded;
            }
        }
        return null;
    }

    /**
     * Acts only when compress is true, the name is non-empty, and the file exists and is at most 3
     * MiB (3 × 1024 × 1024 = 3145728 bytes). Otherwise it returns fileName unchanged. On success
     * it returns the suffixed name the gzip data was written under; any failure in compressing or
     * writing returns fileName.
     */
    public static String compressFile(final String fileName, final String suffix, final boolean compress) {
        String result = fileName;
        if (compress && !FileUtils.isEmpty(fileName)) {
            final File file = new File(result);
            if (file.exists() && file.length() <= 3145728L) {
                byte[] bytes = FileUtils.readBytes(file);
                if (bytes != null && bytes.length > 0) {
                    boolean shouldWrite = true;
                    if (compress) {
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        GZIPOutputStream gzipOutputStream = null;
                        try {
                            byteArrayOutputStream = new ByteArrayOutputStream();
                            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                            gzipOutputStream.write(bytes);
                            // The gzip trailer is written when gzipOutputStream is closed, after
                            // the byte stream has already been closed in the finally block.
                            // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                            // still gets the complete gzip data.
                            byteArrayOutputStream.flush();
                        }
                        catch (Throwable t) {
                            FileUtils.logError(t);
                        }
                        finally {
                            FileUtils.closeQuietly(byteArrayOutputStream);
                            FileUtils.closeQuietly(gzipOutputStream);
                        }
                        boolean compressed = false;
                        try {
                            bytes = byteArrayOutputStream.toByteArray();
                            compressed = true;
                        }
                        catch (Throwable t2) {
                            FileUtils.logError(t2);
                        }
                        if (compressed && bytes != null && bytes.length > 0) {
                            // The result name changes only when compression produced bytes. An
                            // empty result leaves shouldWrite false.
                            final String compressedName = StringAppender.withSuffix(result, suffix);
                            shouldWrite = true;
                            result = compressedName;
                        }
                        else {
                            shouldWrite = false;
                        }
                    }
                    else {
                        shouldWrite = false;
                    }
                    if (shouldWrite) {
                        String targetPath = result;
                        boolean replaceOriginal = false;
                        // When the new name equals the file's bare name, the data goes to a
                        // separate path first and then replaces the original by delete and rename.
                        if (result.equals(file.getName())) {
                            targetPath = StringAppender.concat("", StringAppender.fileNameOf(result));
                            replaceOriginal = true;
                        }
                        final File targetFile = new File(targetPath);
                        boolean written;
                        if (!FileUtils.writeBytes(targetFile, bytes)) {
                            written = false;
                        } else {
                            written = true;
                            if (replaceOriginal) {
                                file.delete();
                                targetFile.renameTo(file);
                            }
                        }
                        if (written) {
                            return result;
                        }
                    }
                    return fileName;
                }
            }
        }
        return result;
    }

    static {
        xorKey = new int[] {};
        emptyKeyB = new int[] {};
        emptyKeyC = new int[0];
    }

    /**
     * Requires at least the two trailer bytes and an eight-entry key; otherwise it returns null.
     * It recomputes the XOR of the decoded bytes and accepts them only if both trailer bytes
     * match. With the xorEncode example, {0x44, 0x44, 0x06, 0x05} decodes to {0x41, 0x42}.
     */
    private static byte[] xorDecode(final byte[] data, final int[] key) {
        int i = 0;
        if (data.length - 0 < 2 || key == null || key.length != 8) {
            return null;
        }
        final int length = data.length - 2 - 0;
        byte[] decoded = null;
        try {
            decoded = new byte[length];
            int checksum = 0;
            while (i < length) {
                decoded[i] = (byte)(data[i + 0] ^ key[i % 8]);
                checksum ^= decoded[i];
                ++i;
            }
            // The mask and byte cast compare only the low eight bits, matching how xorEncode
            // truncated its trailer bytes.
            if (data[length + 0] != (byte)((checksum ^ key[0]) & 0xFF) || data[length + 1 + 0] != (byte)((checksum ^ key[1]) & 0xFF)) {
                return null;
            }
            return decoded;
        }
        catch (Exception ex) {
            FileUtils.logError(ex);
            return decoded;
        }
    }

    /**
     * Deletes any existing file before opening a new stream. It returns false if the stream cannot
     * be opened, if xorEncode returns null, or if the write throws.
     */
    public static boolean writeTextFile(final String path, final String content) {
        FileOutputStream fileOutputStream = null;
        try {
            final File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
        }
        catch (Throwable t) {
            FileUtils.logError(t);
        }
        boolean written = false;
        if (fileOutputStream == null) {
            return written;
        }
        // When xorEncode returns null, the newly created file is closed and left empty.
        final byte[] encoded = xorEncode(content.getBytes(), xorKey);
        if (encoded == null) {
            FileUtils.closeQuietly(fileOutputStream);
            return written;
        }
        try {
            fileOutputStream.write(encoded);
            written = true;
            return written;
        }
        catch (Throwable t2) {
            FileUtils.logError(t2);
            return written;
        }
        finally {
            FileUtils.closeQuietly(fileOutputStream);
        }
    }
}
