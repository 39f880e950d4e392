/*
 * Turns two strings into an int key: formats them together, takes DownloadUtils' MD5 hex digest
 * and returns its hashCode, or 0 if either input or the digest is null or empty.
 */
package download.network;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.download.file2.DownloadUtils;

public class KeyHashGenerator
{
    public int computeKeyHash(final String first, final String second) {
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            final String md5Hex = DownloadUtils.md5Hex(String.format(StringDecoder.decode(""), first, second));
            int hashCode;
            if (TextUtils.isEmpty(md5Hex)) {
                hashCode = 0;
            }
            else {
                hashCode = md5Hex.hashCode();
            }
            return hashCode;
        }
        return 0;
    }
}
