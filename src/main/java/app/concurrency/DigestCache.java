/*
 * Memoizes a hex digest of each string key in a WeakHashMap, so an entry can disappear once its
 * key is no longer strongly referenced elsewhere. The digest algorithm and charset names both come
 * from StringDecoder.
 */
package app.concurrency;

import app.core.BitmapDecoder;
import app.crypto2.StringDecoder;
import app.device.HexUtil;

import java.security.MessageDigest;
import java.util.WeakHashMap;

public final class DigestCache implements BitmapDecoder {
    public WeakHashMap<String, String> digestCache = new WeakHashMap<>();

    public final String digest(String key) {
        String hash = this.digestCache.get(key);
        // A cached null looks the same as an absent key, so null keys, empty keys and failed
        // digests are recomputed on every call.
        if (hash == null) {
            if (key == null) {
                hash = null;
            } else {
                try {
                    if (key.length() == 0) {
                        hash = null;
                    } else {
                        MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
                        instance.update(key.getBytes(StringDecoder.decode("")));
                        hash = HexUtil.bytesToHex(instance.digest());
                    }
                } catch (Exception e) {
                    // digest failed; a null result is cached
                }
            }
            this.digestCache.put(key, hash);
        }
        return hash;
    }
}
