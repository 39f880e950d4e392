/*
 * Downloads an image, turns its bytes into a cached and size-limited image and reports progress to
 * an ImageListener. parseNetworkResponse runs decodeResponse under a static lock, so only one
 * decode runs at a time across all instances. GIF bytes are saved as they arrive; other images are
 * decoded, downscaled with computeTargetSize and calculateSampleSize, re-encoded as PNG and saved
 * to ImageCache. The listener is shared state that cancel clears under listenerLock, and the
 * posted callbacks and deliverResponse read it under that lock before use. Optional ImageStats,
 * set through setStats, receive decode timing, size, resolution and headers.
 */
package com.bytedance.sdk.openadsdk.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bytedance.sdk.openadsdk.core.model.ImageStats;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;

import app.cache.error.RequestError;
import app.cache.net.NetworkResponse;
import app.cache.net.Request2;
import app.cache.net.Response2;
import app.cache.net.RetryPolicy;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带有图片解码的请求
 */
public class ImageDecodeRequest extends Request2<ImageResponse> {

    /** 解码的同步锁，图片顺序解码 */
    private static final Object decodeLock = new Object();
    /**
     * Guards the listener field between cancel and the delivery paths; it is per instance, unlike
     * the static decodeLock.
     */
    private final Object listenerLock = new Object();

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface ImageListener extends Response2.ResponseListener<ImageResponse> {
        /**
         * Called on the decoding thread after a non-GIF image has been encoded and saved and its
         * stats filled.
         */
        void onImageDecoded();

        @Override
        void onResponse(Response2<ImageResponse> response);

        /**
         * Posted to the front of the handler's queue after saving; receives the request URL, not
         * the computed cache key.
         */
        void onImageCached(String cacheKey, ImageResponse imageResponse);

        @Override
        void onFailure(Response2<ImageResponse> response);
    }

    /**
     * Set by recordStartTime only when stats are enabled; fillStats measures decode duration from
     * it.
     */
    private long startTimeMillis;
    /**
     * Set to null by cancel, so later deliveries that read it under listenerLock are skipped.
     */
    @GuardedBy("mLock")
    @Nullable
    private ImageListener listener;
    /**
     * Passed to BitmapFactory as inPreferredConfig for non-GIF decodes.
     */
    private final Bitmap.Config config;
    /**
     * Zero for both maxWidth and maxHeight means decode at natural size; otherwise they bound the
     * decoded size.
     */
    private final int maxWidth;
    private final int maxHeight;
    private final ImageView.ScaleType scaleType;

    /**
     * Optional explicit cache key; when empty, decodeResponse derives one from URL, bounds and
     * scale type.
     */
    private String cacheKey;
    private ImageStats stats;

    /**
     * The request's own caching is turned off; decodeResponse writes the bytes to ImageCache
     * itself.
     */
    public ImageDecodeRequest(String url, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, String cacheKey) {
        super(url, listener);
        setRetryPolicy(new RetryPolicy(1000, 2, 2f));
        this.listener = listener;
        this.config = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        this.cacheKey = cacheKey;
        setShouldCache(false);
    }

    /**
     * Cancels through the base class, then clears the listener under listenerLock so posted
     * callbacks and deliverResponse see null.
     */
    @Override
    public void cancel() {
        super.cancel();
        synchronized (listenerLock) {
            listener = null;
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * Records in the stats when decoding of the received image starts.
     */
    private void recordStartTime() {
        // Does nothing without stats, or when they are disabled.
        if (stats == null) {
            return;
        }
        if (!(stats.isEnabled())) {
            return;
        }

        // Network duration is the gap from the stats' request start to now; a request at 1000 ms
        // and decode start at 1350 ms give 350 ms.
        startTimeMillis = System.currentTimeMillis();
        stats.setDecodeStartTime(startTimeMillis);
        stats.setNetworkDuration(startTimeMillis - stats.getRequestStartTime());
    }


    /**
     * Resolve width and height values for multiple ScaleType modes.
     *
     * @param reqWidth     the width of ImageView
     * @param reqHeight    the height of ImageView
     * @param actualWidth  the actual width of Bitmap
     * @param actualHeight the actual height of Bitmap
     * @param scaleType    the ScaleType used for calculating the needed image size.
     * @return the resolved size for bitmap. We may need scale the image down, if
     * either resolved width or resolved height is less than the actual width/height.
     * We want to preserve the aspect ratio of the image as it scales down.
     */
    private static int computeTargetSize(int reqWidth, int reqHeight,
                                         int actualWidth, int actualHeight,
                                         ImageView.ScaleType scaleType) {
        // With no bounds at all the natural dimension is kept.
        if (reqWidth == 0 && reqHeight == 0) {
            return actualWidth;
        }

        // FIT_XY stretches, so the requested dimension is used unchanged.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (reqWidth == 0) {
                return actualWidth;
            } else {
                return reqWidth;
            }
        }

        // Only a height bound: reqHeight 200 on an 800x400 image gives 200 / 400 * 800 = 400.
        if (reqWidth == 0) {
            // If no width was specified, return the calculated ratio
            return (int) ((double) reqHeight / actualHeight * actualWidth);
        } else if (reqHeight == 0) {
            // Only a width bound: it is used directly.
            return reqWidth;
        } else {
            // Both bounds given; ratio is the image's height over its width.
            double ratio = (double) actualHeight / actualWidth;
            // CENTER_CROP must cover both bounds; bounds 100x100 on an 800x400 image give ratio
            // 0.5, 100 * 0.5 = 50 < 100, so the width becomes 100 / 0.5 = 200.
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                if ((reqWidth * ratio) < reqHeight) {
                    return (int) ((double) reqHeight / ratio);
                } else {
                    return reqWidth;
                }
            } else {
                // Other scale types fit inside both bounds; bounds 100x100 on a 400x800 image give
                // ratio 2, 100 * 2 = 200 > 100, so the width becomes 100 / 2 = 50.
                if ((reqWidth * ratio) > reqHeight) {
                    return (int) ((double) reqHeight / ratio);
                } else {
                    return reqWidth;
                }
            }
        }
    }

    /**
     * An OutOfMemoryError during decode becomes an error response with code 612 instead of
     * propagating.
     */
    @Override
    public Response2<ImageResponse> parseNetworkResponse(final NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (decodeLock) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
                return new Response2<>(new RequestError(e, 612));
            }
        }
    }

    /**
     * The real guts of parseNetworkResponse. Broken out for readability.
     */
    private Response2<ImageResponse> decodeResponse(final NetworkResponse response) {
        // Relies on response.data being non-null; the decode start time is recorded before any
        // other work.
        byte[] data = response.data;
        recordStartTime();

        String cacheKey = this.cacheKey;
        // Falls back to a key derived from URL, bounds and scale type.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = ImageCache.getInstance().getCacheKey(getUrl(), maxWidth, maxHeight, scaleType);
        }

        // Bytes starting with the GIF signature are cached and returned undecoded, with no
        // scaling; if saving throws, the exception is swallowed and the bytes go through the
        // bitmap path below.
        if (data.length >= 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            //解析 Gif 图片文件
            try {
                ImageCache.getInstance().save(cacheKey, data);
                // This unlocked check only decides whether to post; the runnable reads the
                // listener again under listenerLock, since cancel may run in between.
                if (listener != null) {
                    this.handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            ImageListener listener;
                            synchronized (listenerLock) {
                                listener = ImageDecodeRequest.this.listener;
                            }
                            if (listener != null) {
                                ImageResponse imageResponse = new ImageResponse(data);
                                imageResponse.setNetworkTimeMs(response.networkTimeMs);
                                imageResponse.setHeaders(response.headers);
                                listener.onImageCached(getUrl(), imageResponse);
                            }
                        }
                    });
                }
                // The GIF path returns the raw bytes and neither calls onImageDecoded nor fills
                // stats.
                ImageResponse imageResponse = new ImageResponse(data);
                imageResponse.setNetworkTimeMs(response.networkTimeMs);
                imageResponse.setHeaders(response.headers);
                return new Response2<>(imageResponse, AppUtils.parseCacheEntry(response));
            } catch (Exception e) {
            }
        }
        Bitmap bitmap;
        // No bounds: decode once at full size.
        if (maxWidth == 0 && maxHeight == 0) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            decodeBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeBoundsOptions);
            int actualWidth = decodeBoundsOptions.outWidth;
            int actualHeight = decodeBoundsOptions.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            // Height reuses computeTargetSize with width and height swapped, so the same ratio
            // logic applies along the other axis.
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            // Decode to the nearest power of two scaling factor.
            decodeBoundsOptions.inJustDecodeBounds = false;
            // Power-of-two subsampling cuts memory during decode; createScaledBitmap below reaches
            // the exact size.
            decodeBoundsOptions.inSampleSize = calculateSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeBoundsOptions);
            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                // Scaling makes a new bitmap, so the subsampled one is recycled right after.
                bitmap = Bitmap.createScaledBitmap(
                        tempBitmap,
                        desiredWidth,
                        desiredHeight,
                        true
                );
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }


        // A bitmap that fails to decode becomes an error response carrying the network response.
        if (bitmap == null) {
            return new Response2<>(new RequestError(response));
        } else {
            // Hands the decoded bitmap to onImageCached on the handler thread, ahead of other
            // queued work.
            if (listener != null) {
                this.handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        ImageListener listener;
                        synchronized (listenerLock) {
                            listener = ImageDecodeRequest.this.listener;
                        }
                        if (listener != null) {
                            ImageResponse imageResponse = new ImageResponse(bitmap);
                            imageResponse.setNetworkTimeMs(response.networkTimeMs);
                            imageResponse.setHeaders(response.headers);
                            listener.onImageCached(getUrl(), imageResponse);
                        }
                    }
                });
            }
            // Re-encodes as PNG, so the non-GIF cache entry and response hold PNG bytes; the
            // stream starts sized to the bitmap's byte count.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageData = stream.toByteArray();
            ImageCache.getInstance().save(cacheKey, imageData);
            ImageListener listener;
            synchronized (listenerLock) {
                listener = this.listener;
            }
            // Stats and onImageDecoded happen only while a listener is still set, i.e. the request
            // was not cancelled.
            if (listener != null) {
                fillStats(startTimeMillis, imageData, bitmap, response.headers);
                listener.onImageDecoded();
            }
            // The response carries the PNG bytes, not the Bitmap, with a cache entry parsed from
            // the network response.
            ImageResponse imageResponse = new ImageResponse(imageData);
            imageResponse.setNetworkTimeMs(response.networkTimeMs);
            imageResponse.setHeaders(response.headers);
            return new Response2<>(imageResponse, AppUtils.parseCacheEntry(response));
        }
    }

    /**
     * Largest power of two not above the smaller shrink ratio; 1000x800 to 300x300 gives ratios
     * 3.33 and 2.67, so n goes from 1 to 2 and stops because 4 > 2.67.
     */
    @VisibleForTesting
    public static int calculateSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Decode to the nearest power of two scaling factor.
        double actualRatio = Math.min((double) actualWidth / desiredWidth,
                (double) actualHeight / desiredHeight);
        float n = 1.0f;
        while ((n * 2) <= actualRatio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * The listener is copied under listenerLock, so a concurrent cancel cannot clear it between
     * the check and the call.
     */
    @Override
    public void deliverResponse(Response2<ImageResponse> response) {
        Response2.ResponseListener<ImageResponse> listener;
        synchronized (listenerLock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Stats are optional; without them, or with them disabled, recordStartTime and fillStats do
     * nothing.
     */
    public void setStats(ImageStats stats) {
        this.stats = stats;
    }

    /**
     * Fills only fields that are still unset, so existing size, resolution and headers are kept.
     */
    private void fillStats(long startTime, byte[] imageData, Bitmap bitmap, Map<String, String> headers) {
        if (stats == null) {
            return;
        }
        if (!stats.isEnabled()) {
            return;
        }
        if (imageData != null && stats.getSizeKb() == 0) {
            // Size in kilobytes of the PNG bytes; 51200 bytes give 50.0.
            stats.setSizeKb(imageData.length / 1024.0f);
        }

        if (bitmap != null && TextUtils.isEmpty(stats.getResolution())) {
            // Resolution is the width and height joined by a decoded separator.
            stats.setResolution(bitmap.getWidth() + StringDecoder.decode("") + bitmap.getHeight());
        }

        if (headers != null && headers.size() > 0 && stats.getHeaders() == null) {
            JSONObject jsonObject = new JSONObject();
            for (String key : headers.keySet()) {
                // Null or empty header names are skipped.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                try {
                    jsonObject.put(key, headers.get(key));
                } catch (Exception e) {
                    Logger.errorWithTag(StringDecoder.decode(""), e.getMessage());
                }
            }
            stats.setHeaders(jsonObject);
        }

        // Decode duration runs from recordStartTime to now; total duration runs from the stats'
        // load start, read with a second clock call.
        long firstByteTime = System.currentTimeMillis();
        stats.setDecodeDuration(firstByteTime - startTime);
        stats.setTotalDuration(System.currentTimeMillis() - stats.getLoadStartTime());
    }
}
