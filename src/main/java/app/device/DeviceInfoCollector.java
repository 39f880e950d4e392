package app.device;

import android.content.pm.PackageManager;
import android.os.Environment;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息采集
 */
public abstract class DeviceInfoCollector {
    public boolean allowRead;
    public boolean allowWrite;
    public boolean loaded;
    public boolean enabled;

    public DeviceInfoCollector(boolean allowRead, boolean allowWrite) {
        this.allowRead = allowRead;
        this.allowWrite = allowWrite;
        this.loaded = false;
    }

    public DeviceInfoCollector(boolean allowRead, boolean allowWrite, boolean loaded) {
        this.allowRead = allowRead;
        this.allowWrite = allowWrite;
        this.loaded = loaded;
    }

    public abstract boolean fillInfo(JSONObject json) throws JSONException;

    public String loadOrPersist(final String file, final String value) {
        FileLock fl = null;
        RandomAccessFile rf = null;
        String resultIdentifier = null;
        boolean exists = false;
        try {
            String status = Environment.getExternalStorageState();
            if (!StringDecoder.decode("").equals(status)) {
                return value;
            }

            //store identifiers under sdcard root
            String prefix = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("");

            String dir = prefix;
            String filePath = StringAppender.concat("", StringAppender.withSeparator(dir), file);
            File fn = null;

            try {
                fn = new File(dir);
                if (!fn.exists()) {
                    boolean figAutoCreate = fn.mkdirs();
                    if (!figAutoCreate) {
                        return value;
                    }
                }

                fn = new File(filePath);
                rf = new RandomAccessFile(fn, StringDecoder.decode(""));
                fl = rf.getChannel().lock();

                int length = 129;
                byte[] uuid = null;
                int readLen = 0;
                if (fn.isFile()) {
                    uuid = new byte[length];
                    readLen = rf.read(uuid, 0, length);
                    if (readLen > 0 && readLen < length) {
                        resultIdentifier = new String(uuid, 0, readLen, StringDecoder.decode(""));
                        if (DeviceIdLoader.isValidUuid(resultIdentifier)) {
                            exists = true;
                        }
                    }
                }

                if (!exists) {
                    resultIdentifier = value;
                    uuid = value.getBytes(StringDecoder.decode(""));
                    rf.setLength(0);
                    rf.write(uuid);
                }
            } catch (IOException e) {
                boolean grant = EventDispatcher.getInstance().application.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED;
                if (grant) {
                    Logger.logException(e);
                } else {
                    throw new SecurityException(e);
                }
                resultIdentifier = value;
            }
            return resultIdentifier;
        } finally {
            if (fl != null) {
                try {
                    fl.release();
                } catch (Exception ignore) {
                }
            }
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
