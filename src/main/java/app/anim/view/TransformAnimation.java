/*
 * Stores a view's alpha, scale, translation, pivot and three-axis rotation as public fields and
 * applies them through a zero-length, fill-after Animation attached to that view, so it draws
 * transformed without a layout change. getInstance keeps one instance per view in a weak cache.
 * applyTransform builds the matrix both for drawing in applyTransformation and for computeBounds,
 * which maps the view's rectangle into parent coordinates. bounds holds the area from the last
 * updateBounds; invalidateParent redraws its union with the current area, so calling updateBounds
 * before a field change and invalidateParent after covers both old and new drawing.
 */
package app.anim.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 转换动画
 */
public final class TransformAnimation extends Animation {

    /** 版本号是否小于 11 */
    public static final boolean isLegacySdk = Integer.valueOf(Build.VERSION.SDK) < 11;

    /** 临时对象 */
    public final Camera camera = new Camera();
    /** 透明度 */
    public float alpha = 1;

    /** x 缩放率 */
    public float scaleX = 1;
    /** y 缩放率 */
    public float scaleY = 1;

    /** x 轴偏移量 */
    public float translationX;
    /** y 轴偏移量 */
    public float translationY;

    /** 是否启用自定义数值 */
    public boolean useCustomPivot;
    /** 缩放和旋转的中心点 x */
    public float pivotX;
    /** 缩放和旋转的中心点 y */
    public float pivotY;

    /** 围绕 x 轴旋转角度 */
    public float rotationX;
    /** 围绕 y 轴旋转角度 */
    public float rotationY;
    /** 围绕 z 轴旋转角度 */
    public float rotationZ;

    /** 既定边界 */
    public final RectF bounds = new RectF();
    /** 发生改变边界 */
    public final RectF tempBounds = new RectF();
    /** 交换的对象 */
    public final Matrix matrix = new Matrix();

    /** 获取的视图 */
    public final WeakReference<View> viewRef;
    /** 缓存视图 */
    public static final WeakHashMap<View, TransformAnimation> cache
            = new WeakHashMap<>();

    /**
     * Zero duration with fill-after keeps the transformation applied after the animation ends; the
     * view is held only weakly, so this object does not keep it alive.
     */
    public TransformAnimation(View view) {
        setDuration(0);
        setFillAfter(true);

        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    public static TransformAnimation getInstance(View view) {
        TransformAnimation anim = cache.get(view);
        // A cached instance is reused only while it is still the view's current animation; if it
        // was replaced, a new one is attached and cached, starting from default values.
        if (anim == null || anim != view.getAnimation()) {
            anim = new TransformAnimation(view);
            cache.put(view, anim);
        }

        return anim;
    }

    /**
     * 计算视图的边界范围
     */
    public final void computeBounds(RectF r, View v) {
        // Starts from the view's own size at the origin, since the transform is relative to the
        // view's top-left corner.
        r.set(0, 0, v.getWidth(), v.getHeight());

        final Matrix m = matrix;
        // applyTransform composes onto m without clearing it when no rotation is set, so m must
        // start as identity here.
        m.reset();
        applyTransform(m, v);

        m.mapRect(r);
        // Moves the mapped rectangle into the parent's coordinates using the view's layout
        // position.
        r.offset(v.getLeft(), v.getTop());

        // Keeps left ≤ right and top ≤ bottom so the union in invalidateParent works on an ordered
        // rectangle.
        if (r.right < r.left) {
            final float f = r.right;
            r.right = r.left;
            r.left = f;
        }

        if (r.bottom < r.top) {
            final float f = r.top;
            r.top = r.bottom;
            r.bottom = f;
        }
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // If the view has been collected, nothing is applied for this frame.
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyTransform(t.getMatrix(), view);
        }
    }

    /**
     * 进行图层转换
     */
    public final void applyTransform(Matrix m, View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();

        final boolean hasPivot = useCustomPivot;
        // Without a custom pivot, rotation and scale center on the view's middle, e.g. 50,25 for a
        // 100×50 view.
        final float pivotX = hasPivot
                ? this.pivotX : width / 2;
        final float pivotY = hasPivot
                ? this.pivotY : height / 2;

        final float degreeX = rotationX;
        final float degreeY = rotationY;
        final float degreeZ = rotationZ;
        if (degreeX != 0 || degreeY != 0 || degreeZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(degreeX);
            camera.rotateY(degreeY);
            camera.rotateZ(-degreeZ);
            // camera.getMatrix overwrites m with the rotation alone, discarding anything m held
            // before.
            camera.getMatrix(m);
            camera.restore();

            // Translating by the pivot before and after makes the rotation turn around the pivot
            // instead of the origin.
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            m.postScale(scaleX, scaleY);

            // postScale scales about the origin, and this shift moves the pivot back: for width
            // 100, pivotX 50, scaleX 2, sX = 0.5 × -(200 − 100) = -50, so x 50 maps to 100 and
            // back to 50.
            final float sX = (pivotX / width) * -(scaleX * width - width);
            final float sY = (pivotY / height) * -(scaleY * height - height);

            m.postTranslate(sX, sY);
        }

        // Translation comes last, so it is neither scaled nor rotated.
        m.postTranslate(translationX, translationY);
    }

    /**
     * 更新既定边界
     */
    public final void updateBounds() {
        // Records the current drawn area in bounds, for invalidateParent to include as the
        // previous area.
        View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * 重新绘制父类视图
     */
    public final void invalidateParent() {
        View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF drawn = tempBounds;
            computeBounds(drawn, view);
            // The union with the previous bounds makes areas the view has left redraw as well;
            // edges are rounded outward, e.g. 10.4–20.6 becomes 10–21.
            drawn.union(bounds);

            ((View) view.getParent()).invalidate(
                    (int) Math.floor(drawn.left),
                    (int) Math.floor(drawn.top),
                    (int) Math.ceil(drawn.right),
                    (int) Math.ceil(drawn.bottom));
        }
    }
}
