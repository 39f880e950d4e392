package app.image.load.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** How an image request's bytes become a bitmap. */
public class ImageOptions {
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    public final int placeholderRes;
    public final int errorRes;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;

    public ImageOptions(int placeholderRes, int errorRes, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
        this.scaleType = scaleType;
        this.config = config;
    }

    public Bitmap decodeBitmap(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
