package com.bytedance.sdk.openadsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.cache.RequestQueueHelper;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.image.cache.ImageLoader;
import com.bytedance.sdk.openadsdk.image.cache.ImageResponse;

// Stand-in for the TT ad SDK's image service holder (not in the first commit); called members only.
// Hands out the SDK's image loader (image.cache.ImageLoader over a request queue of RequestQueueHelper,
// made once) and shows a loaded image in an ImageView. Used by ImageDisplayHelper, ImageRewardStyle.
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();
    private ImageLoader imageService;

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public synchronized ImageLoader getImageService() {
        if (imageService == null) {
            imageService = new ImageLoader(RequestQueueHelper.createQueue(AppContextHolder.getContext()));
        }
        return imageService;
    }

    public void loadImage(String url, final ImageView imageView) {
        getImageService().loadImage(new ImageRequestInfo(url), new ImageLoader.SimpleCallback() {
            @Override
            public void onResourceReady(String key, ImageResponse response) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null && response.getData() != null) {
                    bitmap = BitmapFactory.decodeByteArray(response.getData(), 0, response.getData().length);
                }
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }, imageView.getWidth(), imageView.getHeight(), false);
    }
}
