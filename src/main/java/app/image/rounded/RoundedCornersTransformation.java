/*
 * Glide bitmap transformation that redraws a source bitmap with selected corners rounded, an inset
 * margin and an optional stroked border. The constructor takes the bitmap pool from Glide for the
 * given context. transform draws into a same-size bitmap from that pool through a BitmapShader, so
 * the clip shape and the border both come from one Path.
 */
package app.image.rounded;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 圆角
 *
 */

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;

    public int radius;
    public int margin;
    public int borderColor;
    public int borderWidth;
    public int cornerFlags;

    public RoundedCornersTransformation(Context context, int radius, int margin,
                                        int borderWidth, int borderColor,
                                        int cornerFlags, float aspectRatio) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerFlags = cornerFlags;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // The output keeps the source's width and height; outWidth and outHeight play no part in
        // sizing.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Worked example: width 200, margin 10 and borderWidth 4 give halfBorder 2 and a rectangle
        // from 12 to 188. The stroke is centred on the path, so it spans 10 to 14 and stays inside
        // the margin.
        float right = width - margin;
        float bottom = height - margin;
        float halfBorder = borderWidth / 2;

        Path path = new Path();
        float[] radii = new float[8];
        int flags = cornerFlags;
        // one bit per corner, the lowest bit belongs to the last corner pair in the array
        for (int i = 3; i >= 0; i--) {
            // Path reads the radii as top-left, top-right, bottom-right, bottom-left. So flags 12
            // (binary 1100) rounds only the top-left and top-right corners, each with x and y
            // radius equal to radius.
            radii[i * 2 + 1] = (flags & 1) > 0 ? this.radius : 0;
            radii[i * 2] = (flags & 1) > 0 ? this.radius : 0;
            flags >>= 1;
        }
        path.addRoundRect(new RectF(margin + halfBorder, margin + halfBorder, right - halfBorder, bottom - halfBorder), radii, Path.Direction.CW);
        // The shader fill paints the image inside the rounded shape, then the border is stroked on
        // the same path so it follows the same corners.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, borderPaint);

        // Wraps the bitmap so Glide can return it to the pool when the resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
