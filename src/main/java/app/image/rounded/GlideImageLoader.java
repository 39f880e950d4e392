/*
 * Supplies image loading for a photo-picker ImageEngine by handing every call to Glide, using the
 * given Context. One method fetches a sized Bitmap synchronously for callers that need the pixels.
 * The others start an asynchronous request that ends in an ImageView. The GIF and photo paths
 * share the same fade-in transition setup, while the GIF-as-bitmap path keeps Glide's default
 * transition.
 */
package app.image.rounded;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context,
                    @NonNull Uri uri,
                    int width,
                    int height) throws Exception {
        RequestBuilder<Bitmap> request = Glide.with(context)
                .asBitmap()
                .load(uri);

        // submit starts loading at the requested pixel size away from the calling thread. get then
        // blocks until the bitmap is ready, and a failed load surfaces as an exception from get,
        // which the throws clause passes on.
        FutureTarget<Bitmap> target = request.submit(width, height);
        return target.get();
    }

    @Override
    public void loadGif(@NonNull Context context,
                  @NonNull Uri uri,
                  @NonNull ImageView imageView) {
        RequestManager requestManager = Glide.with(context);

        RequestBuilder<GifDrawable> request = requestManager
                .asGif()
                .load(uri);

        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
        // Fades the result in over 300 ms; with cross-fade disabled, the previous drawable is not
        // blended with the new one.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build();
        transitionOptions.transition(factory);

        request.transition(transitionOptions).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context,
                  @NonNull Uri uri,
                  @NonNull ImageView imageView) {
        RequestBuilder request = Glide.with(context)
                .asDrawable()
                .load(uri);

        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build();
        transitionOptions.transition(factory);

        request.transition(transitionOptions).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // asBitmap decodes a single still frame, so an animated GIF appears without animation.
        RequestBuilder<Bitmap> request = Glide.with(context)
                .asBitmap()
                .load(uri);

        request.into(imageView);
    }

    public static GlideImageLoader instance;
}
