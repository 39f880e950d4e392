/*
 * Loads, migrates and creates a 24-character device identifier kept in several stores: two
 * Settings.System entries, the prefs store mPrefs, and a second store read under mCacheKey.
 * getInstance makes one process-wide instance and runs cleanupStorage on it once. getValue returns
 * the held mUtdid or calls getOrCreateUtdid, which tries loadUtdid first and otherwise builds a
 * new id with generateRawId, Base64-encodes it and writes it to each store. loadUtdid checks the
 * settings entries, then prefs, then the cache store, and copies any valid id it finds into the
 * stores that lack it. Every Settings.System write is gated on a permission check.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import com.ta.utdid2.core.util.AdErrorCodes;
import com.ta.utdid2.core.util.Base64Codec;
import com.ta.utdid2.core.util.ByteUtils;
import com.ta.utdid2.core.util.MainLaunchCoroutine;
import com.ta.utdid2.core.util.PhoneInfo;
import com.ta.utdid2.store.prefs.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UtdidManager
{
    public static UtdidManager sInstance;
    public static final Object sInstanceLock = new Object();
    /**
     * Directory under which mPrefs is created in the constructor.
     */
    public static final String sDirectory = (new StringBuilder()).append(StringDecoder.decode("")).append(File.separator).append("").toString();
    public Context mContext;
    public String mUtdid;
    public SettingsCodec mEncoder;
    public String mCacheKey;
    public String mPrefsKey;
    public PrefsStore mFilePrefs;
    public PrefsStore mPrefs;
    public Pattern mInvalidCharPattern;

    public UtdidManager(Context context)
    {
        mContext = null;
        mUtdid = null;
        mEncoder = null;
        mCacheKey = StringDecoder.decode("");
        mPrefsKey = StringDecoder.decode("");
        mFilePrefs = null;
        mPrefs = null;
        mInvalidCharPattern = Pattern.compile(StringDecoder.decode(""));
        mContext = context;
        mPrefs = new PrefsStore(context, sDirectory, StringDecoder.decode(""), false, true);
        mFilePrefs = new PrefsStore(context, StringDecoder.decode(""), StringDecoder.decode(""), false, true);
        mEncoder = new SettingsCodec();
        Object aobj[] = new Object[1];
        // mCacheKey and mPrefsKey are each replaced by a formatted hash of their initial decoded
        // value, so the stored key is derived rather than literal.
        aobj[0] = MainLaunchCoroutine.hash(mCacheKey);
        mCacheKey = String.format(StringDecoder.decode(""), aobj);
        Object aobj1[] = new Object[1];
        aobj1[0] = MainLaunchCoroutine.hash(mPrefsKey);
        mPrefsKey = String.format(StringDecoder.decode(""), aobj1);
    }

    /**
     * If the main id entry in mPrefs is empty, copies a value from another prefs key through
     * saveToPrefs, which rejects invalid ids. It then removes up to three other keys. needsCommit
     * starts true, stays true if the last key was removed, and otherwise equals removed, so commit
     * runs exactly when at least one key was removed.
     */
    private void cleanupStorage()
    {
        if (mPrefs != null)
        {
            if (MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                String legacyValue = mPrefs.getString(StringDecoder.decode(""));
                if (!MainLaunchCoroutine.isEmpty(legacyValue))
                    saveToPrefs(legacyValue);
            }
            boolean removed = false;
            boolean firstKeyEmpty = MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode("")));
            boolean needsCommit = true;
            if (!firstKeyEmpty)
            {
                mPrefs.remove(StringDecoder.decode(""));
                removed = true;
            }
            if (!MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                mPrefs.remove(StringDecoder.decode(""));
                removed = true;
            }
            if (!MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                mPrefs.remove(StringDecoder.decode(""));
            } else
            {
                needsCommit = removed;
            }
            if (needsCommit)
                mPrefs.commit();
        }
    }

    // Layout: seconds timestamp, random int, version bytes, id hash, HMAC hash.
    private byte[] generateRawId()
        throws Exception
    {
        // If ByteUtils.getBytes yields four bytes per int, the output is 4+4+1+1+4+4 = 18 bytes,
        // which Base64 turns into the 24 characters that isValidUtdid requires.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int seconds = (int)(System.currentTimeMillis() / 1000L);
        int random = (new Random()).nextInt();
        byte secondsBytes[] = ByteUtils.getBytes(seconds);
        byte randomBytes[] = ByteUtils.getBytes(random);
        out.write(secondsBytes, 0, 4);
        out.write(randomBytes, 0, 4);
        out.write(3);
        out.write(0);
        String imei;
        try
        {
            imei = PhoneInfo.getImei(mContext);
        }
        catch (Exception exception)
        {
            // When reading the IMEI throws, a random number stands in for it, so the id still has
            // its hash field.
            imei = (new StringBuilder("")).append((new Random()).nextInt()).toString();
        }
        out.write(ByteUtils.getBytes(MainLaunchCoroutine.hash(imei)), 0, 4);
        // The MAC covers the 14 bytes written so far, and only a hash of its Base64 text is
        // appended.
        out.write(ByteUtils.getBytes(MainLaunchCoroutine.hash(hmacEncode(out.toByteArray()))));
        return out.toByteArray();
    }

    private String getFromPrefs()
    {
        if (mPrefs != null)
        {
            // A value is accepted only if it is non-empty and mEncoder can encode it.
            String utdid = mPrefs.getString(StringDecoder.decode(""));
            if (!MainLaunchCoroutine.isEmpty(utdid) && mEncoder.encode(utdid) != null)
                return utdid;
        }
        return null;
    }

    public static UtdidManager getInstance(Context context)
    {
        // The unlocked null check skips the lock once an instance exists; the second check inside
        // the lock stops two threads from both creating one. A null context returns whatever
        // instance exists, possibly null.
        if (context != null && sInstance == null)
            synchronized (sInstanceLock)
            {
                if (sInstance == null)
                {
                    sInstance = new UtdidManager(context);
                    sInstance.cleanupStorage();
                }
            }
        return sInstance;
    }

    /**
     * Returns the Base64 text of the MAC over data. The algorithm name is decoded at run time and
     * the key comes from AdErrorCodes.unmaskKey.
     */
    public static String hmacEncode(byte data[])
        throws Exception
    {
        Mac mac = Mac.getInstance(StringDecoder.decode(""));
        mac.init(new SecretKeySpec(AdErrorCodes.unmaskKey(new byte[] {}), mac.getAlgorithm()));
        return Base64Codec.encodeToString(mac.doFinal(data), 2);
    }

    /**
     * Null is invalid. After dropping one trailing newline the value must be exactly 24 characters
     * with no match for mInvalidCharPattern, so a 25-character value ending in a newline passes.
     */
    private boolean isValidUtdid(String value)
    {
        if (value != null)
        {
            String trimmed = value;
            if (trimmed.endsWith("\n"))
            {
                int length = trimmed.length();
                trimmed = trimmed.substring(0, length - 1);
            }
            if (24 == trimmed.length() && !mInvalidCharPattern.matcher(trimmed).find())
                return true;
        }
        return false;
    }

    private boolean hasWriteSettingsPermission()
    {
        Context context = mContext;
        // Outside an incoming Binder call these return the app's own pid and uid, so the check
        // then concerns the app itself.
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        return context.checkPermission(StringDecoder.decode(""), pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized String loadUtdid()
    {
        // Read failures are swallowed, leaving the empty default, which isValidUtdid rejects
        // because its length is not 24.
        String settingsValue = "";
        try
        {
            settingsValue = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception) { }
        if (isValidUtdid(settingsValue))
            return settingsValue;
        LegacySettingsCodec legacycodec = new LegacySettingsCodec();
        boolean legacyMissing = false;
        String legacyValue = null;
        try
        {
            legacyValue = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception1) { }
        if (!MainLaunchCoroutine.isEmpty(legacyValue))
        {
            // The encoded entry may hold a plain id, a legacy-encrypted id or an id in mEncoder's
            // format; each form is tried in turn.
            String plainId = legacycodec.decryptPlain(legacyValue);
            if (isValidUtdid(plainId))
            {
                saveToSettingsIfPermitted(plainId);
                return plainId;
            }
            String decryptedId = legacycodec.decrypt(legacyValue);
            if (isValidUtdid(decryptedId))
            {
                // Re-encodes a legacy-decrypted id in the current format, writes it back, then
                // re-reads the entry so the decode below sees the migrated value.
                String encodedId = mEncoder.encode(decryptedId);
                if (!MainLaunchCoroutine.isEmpty(encodedId))
                {
                    writeToSettingsIfPermitted(encodedId);
                    try
                    {
                        legacyValue = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
                    }
                    catch (Exception exception2) { }
                }
            }
            // Decodes whatever legacyValue now holds, which is either the original entry or the
            // value re-read after migration.
            String decodedId = mEncoder.decode(legacyValue);
            if (isValidUtdid(decodedId))
            {
                mUtdid = decodedId;
                saveToPrefs(decodedId);
                // The cache store gets the encoded form, while prefs and the plain settings entry
                // get the plain id.
                saveToCache(legacyValue);
                saveToSettingsIfPermitted(mUtdid);
                return mUtdid;
            }
        } else
        {
            legacyMissing = true;
        }
        String prefsId = getFromPrefs();
        if (isValidUtdid(prefsId))
        {
            String encodedPrefsId = mEncoder.encode(prefsId);
            // The encoded settings entry is written only when it was empty on entry, so an
            // existing undecodable value is left as it is.
            if (legacyMissing)
                writeToSettingsIfPermitted(encodedPrefsId);
            saveToSettingsIfPermitted(prefsId);
            saveToCache(encodedPrefsId);
            mUtdid = prefsId;
            return prefsId;
        }
        String cachedValue = mFilePrefs.getString(mCacheKey);
        if (!MainLaunchCoroutine.isEmpty(cachedValue))
        {
            // The cache may hold either encoding, so legacy decryption is tried first and
            // mEncoder's decode is the fallback.
            String cachedId = legacycodec.decrypt(cachedValue);
            if (!isValidUtdid(cachedId))
                cachedId = mEncoder.decode(cachedValue);
            if (isValidUtdid(cachedId))
            {
                String encodedCachedId = mEncoder.encode(cachedId);
                if (!MainLaunchCoroutine.isEmpty(cachedId))
                {
                    mUtdid = cachedId;
                    if (legacyMissing)
                        writeToSettingsIfPermitted(encodedCachedId);
                    saveToPrefs(mUtdid);
                    return mUtdid;
                }
            }
        }
        // Null tells getOrCreateUtdid that no store held a valid id and a new one must be
        // generated.
        return null;
    }

    private void saveToCache(String value)
    {
        // Skips the write and commit when the cache already holds the same value.
        if (value != null && mFilePrefs != null && !value.equals(mFilePrefs.getString(mCacheKey)))
        {
            mFilePrefs.putString(mCacheKey, value);
            mFilePrefs.commit();
        }
    }

    private void saveToPrefs(String utdid)
    {
        if (isValidUtdid(utdid))
        {
            String trimmed = utdid;
            if (trimmed.endsWith("\n"))
            {
                int length = trimmed.length();
                trimmed = trimmed.substring(0, length - 1);
            }
            if (trimmed.length() == 24 && mPrefs != null)
            {
                mPrefs.putString(StringDecoder.decode(""), trimmed);
                mPrefs.commit();
            }
        }
    }

    private void saveToSettingsIfPermitted(String utdid)
    {
        // Never overwrites a plain settings entry that already holds a valid id; it only fills an
        // empty or invalid one.
        if (hasWriteSettingsPermission() && isValidUtdid(utdid))
        {
            String trimmed = utdid;
            if (trimmed.endsWith("\n"))
            {
                int length = trimmed.length();
                trimmed = trimmed.substring(0, length - 1);
            }
            if (24 == trimmed.length())
            {
                String current = null;
                try
                {
                    current = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
                }
                catch (Exception exception) { }
                if (!isValidUtdid(current))
                {
                    try
                    {
                        Settings.System.putString(mContext.getContentResolver(), StringDecoder.decode(""), trimmed);
                    }
                    catch (Exception exception1) { }
                }
            }
        }
    }

    private void writeToSettings(String value)
    {
        String current = null;
        try
        {
            current = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception) { }
        // Writes whenever the stored value differs, unlike saveToSettingsIfPermitted; value must
        // be non-null, which writeToSettingsIfPermitted checks.
        if (!value.equals(current))
        {
            try
            {
                Settings.System.putString(mContext.getContentResolver(), StringDecoder.decode(""), value);
            }
            catch (Exception exception1) { }
        }
    }

    private void writeToSettingsIfPermitted(String value)
    {
        if (hasWriteSettingsPermission() && value != null)
            writeToSettings(value);
    }

    public synchronized String getOrCreateUtdid()
    {
        // Overwrites mUtdid on every call, even when an id was already held.
        mUtdid = loadUtdid();
        if (!TextUtils.isEmpty(mUtdid))
            return mUtdid;
        try
        {
            byte rawId[] = generateRawId();
            if (rawId != null)
            {
                mUtdid = Base64Codec.encodeToString(rawId, 2);
                saveToPrefs(mUtdid);
                // Encodes the raw bytes rather than the Base64 string; when this returns null,
                // prefs still get the id but the settings entry and cache do not.
                String encoded = mEncoder.encode(rawId);
                if (encoded != null)
                {
                    writeToSettingsIfPermitted(encoded);
                    saveToCache(encoded);
                }
                return mUtdid;
            }
        }
        catch (Exception exception)
        {
            // Any failure in generation or storage ends in a null return rather than an exception.
            exception.printStackTrace();
        }
        return null;
    }

    public synchronized String getValue()
    {
        String utdid = mUtdid;
        // Once mUtdid is set, later calls return it without touching any store.
        if (utdid != null)
            return utdid;
        return getOrCreateUtdid();
    }
}
