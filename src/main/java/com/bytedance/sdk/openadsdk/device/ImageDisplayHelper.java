package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

    public static void loadImage(Context context, ImageRequestInfo requestinfo, int i, final ImageLoadCallback imageSelectListener, boolean z) {

        String TAG = StringDecoder.decode("");
        String message = StringDecoder.decode("");
        Logger.errorWithTag(TAG, message + requestinfo);

        AdConfigHolder.getInstance().getImageService().loadImage(requestinfo, new ImageCallback() {
            @Override
            public void onFailure(LoadResult loadResult) {
                if (imageSelectListener != null) {
                    imageSelectListener.onFail();
                }
            }

            @Override
            public void onLoadFinished() {
                if (imageSelectListener != null) {
                    imageSelectListener.onFinish();
                }
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onResourceReady(String str, ImageResponse imageFound) {
                if (imageFound.isSuccessful()) {
                    if (imageSelectListener != null) {
                        imageSelectListener.onSuccess(imageFound);
                        return;
                    }
                }

                if (imageSelectListener != null) {
                    imageSelectListener.onFail();
                }
            }

            @Override
            public void onSuccess(LoadResult loadResult) {
            }
        }, i, i, z);
    }

    public static Drawable decodeDrawable(byte[] bArr, int i) {
        if (bArr != null) {
            byte[] bArr2 = bArr;
            if (bArr2.length > 0) {
                try {
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                    return new BitmapDrawable(decodeByteArray);
                } catch (Throwable th) {
                    return new ColorDrawable(0);
                }
            }
        }
        return new ColorDrawable(0);
    }

    public interface ImageLoadCallback {
        void onFail();

        void onSuccess(@NonNull ImageResponse imageFound);

        void onFinish();
    }
}
