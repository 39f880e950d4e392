/*
 * Keeps a small cache of downscaled bitmaps keyed by a long id and loads missing ones over the
 * network. loadBitmap first answers from the cache. On a miss it chains two steps: a load step
 * that downloads, measures, decodes and caches the image, then a notify step that reads the cache
 * again and hands the result to the callback registered in callbacks under the same key. Callbacks
 * are held in soft references and removed when delivered, so each registration fires at most once
 * and can be lost if it is garbage collected.
 */
package app.download.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.event.AdEventLogger;
import app.download.sdk.engine.core.connect.NetClient;
import app.download.sdk.engine.core.net.NetResponse;
import app.download.file2.DownloadUtils;
import app.download.file2.IntKeyMap;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import app.download.sdk.lib.SdkUtils;
import ad.download.action.AppContextProvider;
import app.exception.CrashReporter;
import app.crypto2.StringDecoder;

import java.io.BufferedInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BitmapCache extends IntKeyMap<Long, Bitmap> {

    /**
     * Pending listeners by key. Callers must register here before loadBitmap, which only removes
     * and invokes entries and never adds them.
     */
    public final Map<Long, SoftReference<BitmapCallback>> callbacks = new HashMap<Long, SoftReference<BitmapCallback>>();

    public static final int TYPE_DEFAULT = 0;

    private BitmapCache() {
        super(8, 8);
    }

    /**
     * The shared instance is created when this holder class is first used, and the private
     * constructor keeps it the only instance made here.
     */
    public static class CacheHolder {
        public static BitmapCache INSTANCE = new BitmapCache();
    }

    /**
     * On a cache hit, the callback for key is removed and called right away with the cached
     * bitmap, and no request is made.
     */
    public void loadBitmap(final long key, final long logId, final String url) {
        Bitmap cacheBitmap = get(key);
        if (cacheBitmap != null) {
            SoftReference<BitmapCallback> reference = this.callbacks.remove(key);
            if (reference != null && reference.get() != null) {
                reference.get().onBitmapLoaded(get(key));
            }
            return;
        }
        // A null or empty url logs failure code 12 against logId and returns without touching or
        // calling the registered callback.
        if (TextUtils.isEmpty(url)) {
            AdEventLogger.logFailure(12, logId);
            return;
        }
        // Downloads the image and decodes it scaled down to about 60dp
        SdkUtils.ChainTask.Step<Object, Object> loadStep = new SdkUtils.ChainTask.Step<Object, Object>() {
            @Override
            public Object apply(Object input) {
                BufferedInputStream in = null;
                try {
                    NetResponse response = NetClient.request(true, 0, url, null);
                    if (response == null) {
                        return null;
                    }
                    in = new BufferedInputStream(response.getInputStream());
                    // Marking with an unlimited read limit lets reset() below rewind to the start
                    // after the bounds-only decode has read the header, because the buffer keeps
                    // every byte read since the mark. Without the mark, reset() throws and the
                    // outer catch logs it.
                    in.mark(Integer.MAX_VALUE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(in, null, options);
                    final int srcWidth = options.outWidth;
                    final int srcHeight = options.outHeight;
                    // The target edge is 60dp converted to pixels and rounded. At density 3.0 it
                    // is (int)(180 + 0.5) = 180.
                    final int desSize = (int) (60
                            * AppContextProvider.getContext().getResources()
                            .getDisplayMetrics().density
                            + 0.5f);
                    int inSampleSize = 1;
                    // The sample size uses the smaller of the two rounded ratios, so the shorter
                    // side stays near the target. A 1080x720 image gives round(6.0)=6 and
                    // round(4.0)=4, so inSampleSize is 4 and the result is about 270x180 pixels.
                    // Images already within the target keep 1.
                    if (options.outWidth > desSize || options.outHeight > desSize) {
                        final int scaleWidth = Math.round((float) options.outWidth
                                / (float) desSize);
                        final int scaleHeight = Math.round((float) options.outHeight
                                / (float) desSize);
                        inSampleSize = Math.min(scaleWidth, scaleHeight);
                    }
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    in.reset();
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        jsonObject.putOpt(StringDecoder.decode(""), srcWidth);
                        jsonObject.putOpt(StringDecoder.decode(""), srcHeight);
                        // A byte count of -1 marks a failed decode in the reported event.
                        final int size = bitmap == null ? -1 : bitmap.getByteCount();
                        jsonObject.putOpt(StringDecoder.decode(""), size);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventReporter.InstanceHolder.instance.sendEventById(StringDecoder.decode(""),
                            jsonObject,
                            logId);
                    // put runs even when decoding returned null, so callbacks must accept a null
                    // bitmap on failure.
                    put(key, bitmap);
                } catch (Exception e) {
                    CrashReporter.SingletonHolder.instance.logException(true, e, StringDecoder.decode(""));
                } finally {
                    DownloadUtils.closeQuietly(in);
                }
                return null;
            }
        };
        // Load and notify are joined through next and previous so that notify follows load. The
        // chain is started from its tail, notifyTask.
        SdkUtils.ChainTask loadTask = new SdkUtils.ChainTask<>(2, loadStep, null);
        SdkUtils.ChainTask.Step<Object, Object> notifyStep = new SdkUtils.ChainTask.Step<Object, Object>() {
            @Override
            public Object apply(Object input) {
                // This step reads the cache again instead of taking the load result, because the
                // load step always returns null. A failed load leaves get(key) null here.
                SoftReference<BitmapCallback> reference = callbacks.remove(key);
                if (reference != null && reference.get() != null) {
                    reference.get().onBitmapLoaded(get(key));
                }
                return null;
            }
        };
        SdkUtils.ChainTask notifyTask = new SdkUtils.ChainTask<>(0, notifyStep, null);
        loadTask.next = notifyTask;
        notifyTask.previous = loadTask;
        notifyTask.start();
    }

    public interface BitmapCallback {
        void onBitmapLoaded(final Bitmap bitmap);
    }
}
