package app.cache.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.cache.error.RequestError;
import app.cache.net.NetworkResponse;
import app.cache.net.Request2;
import app.cache.net.Response2;
import app.util2.AppUtils;

/** Fetches an image and decodes it, scaled down to fit maxWidth x maxHeight (0 = any). */
public class ImageRequest extends Request2<Bitmap> {
    public final ImageFetcher fetcher;
    public final int maxWidth;
    public final int maxHeight;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;
    public final ImageLoader.ErrorListener errorListener;

    public ImageRequest(ImageLoader loader, String url, ImageFetcher fetcher, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config config, ImageLoader.ErrorListener errorListener) {
        super(url, fetcher);
        this.fetcher = fetcher;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        this.config = config;
        this.errorListener = errorListener;
        setShouldCache(false);
    }

    @Override
    public Response2<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data == null ? new byte[0] : response.data;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        int sample = 1;
        while ((maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && bounds.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return new Response2<>(new RequestError("not an image", 0));
        fetcher.bytes = data;
        return new Response2<>(bitmap, AppUtils.parseCacheEntry(response));
    }

    @Override
    public void deliverResponse(Response2<Bitmap> response) {
        fetcher.onResponse(response);
    }

    @Override
    public void deliverError(RequestError error) {
        super.deliverError(error);
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
