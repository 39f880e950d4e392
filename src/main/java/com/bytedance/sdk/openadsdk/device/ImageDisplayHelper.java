/*
 * Connects the image service's callbacks to a three-method callback and turns raw image bytes into
 * a drawable. loadImage logs the request and hands it to the shared image service, passing size
 * for both size arguments. A successful response goes to onSuccess, an unsuccessful response or a
 * load failure goes to onFail, and the finish event goes to onFinish. decodeDrawable returns a
 * transparent color drawable instead of throwing.
 */
package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.util3.Logger;
import com.bytedance.sdk.openadsdk.image.AdConfigHolder;
import com.bytedance.sdk.openadsdk.image.ImageRequestInfo;
import com.bytedance.sdk.openadsdk.image.cache.ImageResponse;
import com.bytedance.sdk.openadsdk.image.cache.ImageLoader.ImageCallback;
import com.bytedance.sdk.openadsdk.image.cache.ImageLoader.LoadResult;

public class ImageDisplayHelper {

    public static void loadImage(Context context, ImageRequestInfo request, int size, final ImageLoadCallback callback, boolean useExternal) {

        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + request);

        // The useExternal flag is passed on unchanged, and a null callback makes every event a
        // no-op.
        AdConfigHolder.getInstance().getImageService().loadImage(request, new ImageCallback() {
            @Override
            public void onFailure(LoadResult loadResult) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onLoadFinished() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            // The start event and the LoadResult success event are ignored, so success reaches the
            // caller only through onResourceReady.
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onResourceReady(String key, ImageResponse imageFound) {
                // A successful response returns right after onSuccess. An unsuccessful response
                // falls through to onFail, and with a null callback nothing is called.
                if (imageFound.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(imageFound);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSuccess(LoadResult loadResult) {
            }
        }, size, size, useExternal);
    }

    public static Drawable decodeDrawable(byte[] bytes, int i) {
        if (bytes != null) {
            if (bytes.length > 0) {
                // The catch covers errors thrown while decoding or wrapping, such as
                // OutOfMemoryError, and maps them to the same transparent fallback.
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    return new BitmapDrawable(bitmap);
                } catch (Throwable th) {
                    return new ColorDrawable(Color.TRANSPARENT);
                }
            }
        }
        // Null or zero-length input also gets the transparent drawable, so callers never receive
        // null.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Receives the outcome of loadImage. onSuccess only ever gets a response whose isSuccessful()
     * returned true.
     */
    public interface ImageLoadCallback {
        void onFail();

        void onSuccess(@NonNull ImageResponse imageFound);

        void onFinish();
    }
}
