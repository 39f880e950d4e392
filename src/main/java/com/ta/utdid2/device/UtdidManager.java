package com.ta.utdid2.device;

import android.content.Context;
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
        aobj[0] = MainLaunchCoroutine.hash(mCacheKey);
        mCacheKey = String.format(StringDecoder.decode(""), aobj);
        Object aobj1[] = new Object[1];
        aobj1[0] = MainLaunchCoroutine.hash(mPrefsKey);
        mPrefsKey = String.format(StringDecoder.decode(""), aobj1);
    }

    private void cleanupStorage()
    {
        if (mPrefs != null)
        {
            if (MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                String s = mPrefs.getString(StringDecoder.decode(""));
                if (!MainLaunchCoroutine.isEmpty(s))
                    saveToPrefs(s);
            }
            boolean flag = false;
            boolean flag1 = MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode("")));
            boolean flag2 = true;
            if (!flag1)
            {
                mPrefs.remove(StringDecoder.decode(""));
                flag = true;
            }
            if (!MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                mPrefs.remove(StringDecoder.decode(""));
                flag = true;
            }
            if (!MainLaunchCoroutine.isEmpty(mPrefs.getString(StringDecoder.decode(""))))
            {
                mPrefs.remove(StringDecoder.decode(""));
            } else
            {
                flag2 = flag;
            }
            if (flag2)
                mPrefs.commit();
        }
    }

    // Layout: seconds timestamp, random int, version bytes, id hash, HMAC hash.
    private byte[] generateRawId()
        throws Exception
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        int i = (int)(System.currentTimeMillis() / 1000L);
        int j = (new Random()).nextInt();
        byte abyte0[] = ByteUtils.getBytes(i);
        byte abyte1[] = ByteUtils.getBytes(j);
        bytearrayoutputstream.write(abyte0, 0, 4);
        bytearrayoutputstream.write(abyte1, 0, 4);
        bytearrayoutputstream.write(3);
        bytearrayoutputstream.write(0);
        String s1;
        try
        {
            s1 = PhoneInfo.getImei(mContext);
        }
        catch (Exception exception)
        {
            s1 = (new StringBuilder("")).append((new Random()).nextInt()).toString();
        }
        bytearrayoutputstream.write(ByteUtils.getBytes(MainLaunchCoroutine.hash(s1)), 0, 4);
        bytearrayoutputstream.write(ByteUtils.getBytes(MainLaunchCoroutine.hash(hmacEncode(bytearrayoutputstream.toByteArray()))));
        return bytearrayoutputstream.toByteArray();
    }

    private String getFromPrefs()
    {
        if (mPrefs != null)
        {
            String s = mPrefs.getString(StringDecoder.decode(""));
            if (!MainLaunchCoroutine.isEmpty(s) && mEncoder.encode(s) != null)
                return s;
        }
        return null;
    }

    public static UtdidManager getInstance(Context context)
    {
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

    public static String hmacEncode(byte abyte0[])
        throws Exception
    {
        Mac mac = Mac.getInstance(StringDecoder.decode(""));
        mac.init(new SecretKeySpec(AdErrorCodes.unmaskKey(new byte[] {}), mac.getAlgorithm()));
        return Base64Codec.encodeToString(mac.doFinal(abyte0), 2);
    }

    private boolean isValidUtdid(String s)
    {
        if (s != null)
        {
            String s1 = s;
            if (s1.endsWith("\n"))
            {
                int i = s1.length();
                s1 = s1.substring(0, i - 1);
            }
            if (24 == s1.length() && !mInvalidCharPattern.matcher(s1).find())
                return true;
        }
        return false;
    }

    private boolean hasWriteSettingsPermission()
    {
        Context context = mContext;
        int i = Binder.getCallingPid();
        int j = Binder.getCallingUid();
        return context.checkPermission(StringDecoder.decode(""), i, j) == 0;
    }

    public synchronized String loadUtdid()
    {
        String s = "";
        try
        {
            s = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception) { }
        if (isValidUtdid(s))
            return s;
        LegacySettingsCodec legacycodec = new LegacySettingsCodec();
        boolean flag = false;
        String s1 = null;
        try
        {
            s1 = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception1) { }
        if (!MainLaunchCoroutine.isEmpty(s1))
        {
            String s2 = legacycodec.decryptPlain(s1);
            if (isValidUtdid(s2))
            {
                saveToSettingsIfPermitted(s2);
                return s2;
            }
            String s3 = legacycodec.decrypt(s1);
            if (isValidUtdid(s3))
            {
                String s4 = mEncoder.encode(s3);
                if (!MainLaunchCoroutine.isEmpty(s4))
                {
                    writeToSettingsIfPermitted(s4);
                    try
                    {
                        s1 = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
                    }
                    catch (Exception exception2) { }
                }
            }
            String s5 = mEncoder.decode(s1);
            if (isValidUtdid(s5))
            {
                mUtdid = s5;
                saveToPrefs(s5);
                saveToCache(s1);
                saveToSettingsIfPermitted(mUtdid);
                return mUtdid;
            }
        } else
        {
            flag = true;
        }
        String s6 = getFromPrefs();
        if (isValidUtdid(s6))
        {
            String s7 = mEncoder.encode(s6);
            if (flag)
                writeToSettingsIfPermitted(s7);
            saveToSettingsIfPermitted(s6);
            saveToCache(s7);
            mUtdid = s6;
            return s6;
        }
        String s8 = mFilePrefs.getString(mCacheKey);
        if (!MainLaunchCoroutine.isEmpty(s8))
        {
            String s9 = legacycodec.decrypt(s8);
            if (!isValidUtdid(s9))
                s9 = mEncoder.decode(s8);
            if (isValidUtdid(s9))
            {
                String s10 = mEncoder.encode(s9);
                if (!MainLaunchCoroutine.isEmpty(s9))
                {
                    mUtdid = s9;
                    if (flag)
                        writeToSettingsIfPermitted(s10);
                    saveToPrefs(mUtdid);
                    return mUtdid;
                }
            }
        }
        return null;
    }

    private void saveToCache(String s)
    {
        if (s != null && mFilePrefs != null && !s.equals(mFilePrefs.getString(mCacheKey)))
        {
            mFilePrefs.putString(mCacheKey, s);
            mFilePrefs.commit();
        }
    }

    private void saveToPrefs(String s)
    {
        if (isValidUtdid(s))
        {
            String s1 = s;
            if (s1.endsWith("\n"))
            {
                int i = s1.length();
                s1 = s1.substring(0, i - 1);
            }
            if (s1.length() == 24 && mPrefs != null)
            {
                mPrefs.putString(StringDecoder.decode(""), s1);
                mPrefs.commit();
            }
        }
    }

    private void saveToSettingsIfPermitted(String s)
    {
        if (hasWriteSettingsPermission() && isValidUtdid(s))
        {
            String s1 = s;
            if (s1.endsWith("\n"))
            {
                int i = s1.length();
                s1 = s1.substring(0, i - 1);
            }
            if (24 == s1.length())
            {
                String s2 = null;
                try
                {
                    s2 = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
                }
                catch (Exception exception) { }
                if (!isValidUtdid(s2))
                {
                    try
                    {
                        Settings.System.putString(mContext.getContentResolver(), StringDecoder.decode(""), s1);
                    }
                    catch (Exception exception1) { }
                }
            }
        }
    }

    private void writeToSettings(String s)
    {
        String s2 = null;
        try
        {
            s2 = Settings.System.getString(mContext.getContentResolver(), StringDecoder.decode(""));
        }
        catch (Exception exception) { }
        if (!s.equals(s2))
        {
            try
            {
                Settings.System.putString(mContext.getContentResolver(), StringDecoder.decode(""), s);
            }
            catch (Exception exception1) { }
        }
    }

    private void writeToSettingsIfPermitted(String s)
    {
        if (hasWriteSettingsPermission() && s != null)
            writeToSettings(s);
    }

    public synchronized String getOrCreateUtdid()
    {
        mUtdid = loadUtdid();
        if (!TextUtils.isEmpty(mUtdid))
            return mUtdid;
        try
        {
            byte abyte0[] = generateRawId();
            if (abyte0 != null)
            {
                mUtdid = Base64Codec.encodeToString(abyte0, 2);
                saveToPrefs(mUtdid);
                String s1 = mEncoder.encode(abyte0);
                if (s1 != null)
                {
                    writeToSettingsIfPermitted(s1);
                    saveToCache(s1);
                }
                return mUtdid;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    public synchronized String getValue()
    {
        String s = mUtdid;
        if (s != null)
            return s;
        return getOrCreateUtdid();
    }
}
