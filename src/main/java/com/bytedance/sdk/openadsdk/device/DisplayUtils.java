/*
 * Static helpers for screen metrics, unit conversion, view visibility and margins, notch
 * detection, WebView snapshots and a dominant-colour report. Display metrics are cached in static
 * fields. updateDisplayMetrics fills them from the static initializer and again at the start of
 * most getters, but it reads resources only while some field is still unset; after that it only
 * swaps width and height to match the passed context's orientation. Notch checks combine the
 * platform cutout API with reflective calls into vendor classes, and each reflective check returns
 * false or 0 on failure. The bitmap path runs postSaveBitmap, then saveBitmapNow, saveBitmap,
 * getDominantColorPercent and getPixelColors, and reports when one colour covers at least half the
 * pixels or the caller forces it.
 */
package com.bytedance.sdk.openadsdk.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.ExpandedTouchDelegate;
import app.util3.Logger;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class DisplayUtils {
    /**
     * -1 marks a value as not yet loaded; isMetricsUnset treats any negative field as a reason to
     * reload all five together.
     */
    private static float density = -1.0F;
    private static int densityDpi = -1;
    private static float scaledDensity = -1.0F;
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    /**
     * Shared by updateDisplayMetrics, which replaces it on every call that has a context, and
     * getScreenSize, which fills it only when it is null.
     */
    private static WindowManager windowManager;
    /**
     * Cached top safe inset of the display cutout, in pixels. 0 means not found yet, so
     * applyNotchMargin keeps querying until it gets a nonzero value and then stops.
     */
    private static float notchHeight;

    static {
        // If no application context exists yet, the fields stay at -1 and the first later call
        // with a context fills them.
        updateDisplayMetrics(AppContextHolder.getContext());
    }

    /**
     * Falls back to the holder's context when none is passed, and returns early when both are
     * null. The DisplayMetrics values are read only while a field is unset, so later density
     * changes are not picked up; only width and height are reoriented afterwards.
     */
    public static void updateDisplayMetrics(Context context) {
        Context metricsContext = context;
        if (metricsContext == null) {
            metricsContext = AppContextHolder.getContext();
        }

        if (metricsContext == null) {
            return;
        }

        // The decoded service name is cast to WindowManager. The lookup goes through the
        // application context and runs on every call that reaches this line.
        windowManager = (WindowManager) metricsContext.getApplicationContext().getSystemService(StringDecoder.decode(""));

        if (isMetricsUnset()) {
            DisplayMetrics metrics = metricsContext.getResources().getDisplayMetrics();
            density = metrics.density;
            densityDpi = metrics.densityDpi;
            scaledDensity = metrics.scaledDensity;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // Orientation is only corrected when a context was passed in
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            // Portrait forces width <= height; any other orientation forces width >= height.
            // Example: cached 1080x2340 under a landscape configuration becomes 2340x1080.
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (screenWidth > screenHeight) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
            } else {
                if (screenWidth < screenHeight) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
            }
        }
    }

    /**
     * Runs the report on the caller's thread; postSaveBitmap is the asynchronous entry that ends
     * up here.
     */
    public static void saveBitmapNow(final Context context, final AdModel adModel, final String tag,
                                     final String adType, final Bitmap bmp, final boolean forceReport,
                                     final int maxTimes) {
        saveBitmap(context, adModel, tag, adType, bmp, forceReport, maxTimes);
    }

    /**
     * A density of 0 or below, including the -1 sentinel when metrics never loaded, is replaced by
     * 1 so the division cannot fail. Adding 0.5 before truncation rounds positive values to the
     * nearest integer: 300px at density 2.75 gives 109.09 + 0.5, which becomes 109.
     */
    public static int pxToDp(Context context, float pxValue) {
        updateDisplayMetrics(context);
        float density = getDensity(context);
        if (density <= 0) {
            density = 1.0f;
        }
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * Returns the orientation-corrected cached height, or -1 if no context has ever been
     * available.
     */
    public static int getScreenHeight(Context context) {
        updateDisplayMetrics(context);
        return screenHeight;
    }

    public static float getDensity(Context context) {
        updateDisplayMetrics(context);
        return density;
    }

    public static float getScaledDensity(Context context) {
        updateDisplayMetrics(context);
        return scaledDensity;
    }

    public static int getDensityDpi(Context context) {
        updateDisplayMetrics(context);
        return densityDpi;
    }

    /**
     * getRealMetrics includes system bars, so this can exceed the cached height. It is queried
     * fresh on each call and is not cached.
     */
    public static int getRealHeight(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getRealWidth(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Resolves a dimension resource from a decoded name, type and package. getIdentifier returns 0
     * when the resource is absent, and in that case the result stays 0.
     */
    public static float getStatusBarHeight(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        int result = 0;
        int resourceId = context.getApplicationContext().getResources()
                .getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Loads a class by a decoded name and invokes its no-argument method with the class as
     * receiver, which Java ignores for static methods. A missing class or method, a thrown
     * exception or a null result all end in false.
     */
    public static boolean hasVendorNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> vendorClass = classLoader.loadClass(StringDecoder.decode(""));
            Method checkMethod = vendorClass.getMethod(StringDecoder.decode(""));
            return (Boolean) checkMethod.invoke(vendorClass);
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Same reflective pattern as hasVendorNotch, except the method takes one int and is called
     * with 32. Any failure returns false.
     */
    public static boolean hasVendorNotchFlag(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> vendorClass = classLoader.loadClass(StringDecoder.decode(""));
            Method checkMethod = vendorClass.getMethod(StringDecoder.decode(""), int.class);
            Object value = checkMethod.invoke(vendorClass, 32);
            return (Boolean) value;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * The decoded feature name is passed through AdCommonUtils.normalizeString before the package
     * manager is asked about it.
     */
    public static boolean hasSystemFeature(Context context) {
        String feature = AdCommonUtils.normalizeString(StringDecoder.decode(""));
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Matches Build.MODEL against three exact decoded names and one decoded prefix; the context is
     * not used.
     */
    public static boolean isSpecialModel(Context context) {
        String model = Build.MODEL;
        return model.equals(StringDecoder.decode("")) || model.equals(StringDecoder.decode("")) || model.equals(StringDecoder.decode("")) || model.startsWith(StringDecoder.decode(""));
    }

    private static boolean isMetricsUnset() {
        return density < 0 || densityDpi < 0 || scaledDensity < 0 || screenWidth < 0 || screenHeight < 0;
    }

    /**
     * Unlike dpToPx, the +0.5 is kept in the float result instead of being used for rounding. For
     * example, 10dp at density 3.0 returns 30.5.
     */
    public static float dpToPxFloat(Context context, float dpValue) {
        updateDisplayMetrics(context);
        return getDensity(context) * dpValue + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        updateDisplayMetrics(context);
        return screenWidth;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Animates the property named by the decoded string from 1 to 0 over 800ms. At the end it sets
     * GONE, then runs a zero-length animation back to 1 so that a later VISIBLE shows the view
     * opaque.
     */
    public static void fadeOut(final View view) {
        if (view == null) {
            return;
        }

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 1, 0);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibilitySafe(view, View.GONE);
                ObjectAnimator resetAnim = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 0, 1);
                resetAnim.setDuration(0).start();
            }
        });
        alphaAnim.setDuration(800);
        alphaAnim.start();
    }

    public static void fadeIn(final View view) {
        if (view == null) {
            return;
        }

        // Visibility is set before the animation starts so that the 300ms ramp from 0 to 1 can be
        // seen.
        setVisibilitySafe(view, View.VISIBLE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 0, 1);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    /**
     * Adds the larger of the status-bar height and the cutout inset to the top margin. Example: a
     * 72px status bar and a 96px inset add 96. Each call adds the offset again. Root insets are
     * null until the view is attached, so earlier calls find no notch and return.
     */
    public static void applyNotchMargin(View view) {
        if (view == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && notchHeight == 0) {
                DisplayCutout cutout = null;
                WindowInsets insets = view.getRootWindowInsets();
                if (insets != null) {
                    cutout = insets.getDisplayCutout();
                }
                if (cutout != null) {
                    notchHeight = cutout.getSafeInsetTop();
                }
            }

            if (notchHeight == 0) {
                return;
            }

            float statusBarHeight = getStatusBarHeight(view.getContext());
            float offset = Math.max(statusBarHeight, notchHeight);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Frame, Relative and Linear layout params are separate MarginLayoutParams subclasses,
            // so at most one branch matches. Other param types keep their margins, although they
            // are still reassigned below.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                frameLayoutParams.topMargin = (int) (frameLayoutParams.topMargin + offset);
            }

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.topMargin = (int) (relativeLayoutParams.topMargin + offset);
            }

            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.topMargin = (int) (linearLayoutParams.topMargin + offset);
            }

            view.setLayoutParams(layoutParams);
        } catch (Throwable ex) {

        }
    }

    /**
     * Reads density straight from the context's resources rather than the cache, so the context
     * must be non-null. Example: 16dp at density 2.0 gives 32.5, truncated to 32.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null for a null context. Starts from getMetrics, then, if the reflective Display
     * call taking a Point succeeds, overwrites both sizes with its result. If either size is still
     * 0 or less, it falls back to resource metrics. The cached width and height fields are not
     * changed here.
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return null;
        }

        if (windowManager == null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
            windowManager = wm;
        }

        int width = 0;
        int height = 0;

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;

            try {
                Point size = new Point();
                Method sizeMethod = Display.class.getMethod(StringDecoder.decode(""), Point.class);
                sizeMethod.invoke(display, size);
                width = size.x;
                height = size.y;
            } catch (Exception e) {

            }
        }

        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = width;
        widthAndHeight[1] = height;

        if (widthAndHeight[0] <= 0 || widthAndHeight[1] <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            widthAndHeight[0] = displayMetrics.widthPixels;
            widthAndHeight[1] = displayMetrics.heightPixels;
        }

        return widthAndHeight;
    }

    /**
     * Both entries are 0 before the view has been laid out.
     */
    @Nullable
    public static int[] getViewSize(View view) {
        if (view != null) {
            return new int[]{view.getWidth(), view.getHeight()};
        }

        return null;
    }

    /**
     * UNSPECIFIED specs let the WebView measure its full content size, and it is then laid out at
     * that size, which changes its bounds. The result is RGB_565, so it has no alpha and uses 2
     * bytes per pixel. Returns null when the measured size is empty or any step throws.
     */
    private static Bitmap captureWebViewCache(final WebView webView) {
        if (webView == null) {
            return null;
        }

        try {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webView.measure(widthMeasureSpec, heightMeasureSpec);
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();

            if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0) {
                Bitmap localBitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas localCanvas = new Canvas(localBitmap);
                Paint paint = new Paint();
                localCanvas.drawBitmap(localBitmap, 0, localBitmap.getHeight(), paint);
                webView.draw(localCanvas);
                return localBitmap;
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    /**
     * Fallback capture that records the WebView into a Picture and replays it into an ARGB_8888
     * bitmap. Returns null when the picture is missing or empty, or on failure.
     */
    private static Bitmap capturePictureBitmap(final WebView webView) {
        Bitmap bitmap = null;
        try {
            Picture snapShot = webView.capturePicture();
            if (snapShot == null) {
                return null;
            }

            if (snapShot.getWidth() > 0 && snapShot.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                snapShot.draw(canvas);
            }
        } catch (Throwable ignored) {

        }

        return bitmap;
    }

    /**
     * Returns null below Android N. The layer type is switched to software for both capture
     * attempts and restored afterwards, whichever path succeeds. The result is scaled to one sixth
     * on each side with integer division, so 1080x3000 becomes 180x500.
     */
    public static Bitmap getWebViewBlurBitmap(WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }

        Bitmap webviewBitmap = null;
        int layerType = webView.getLayerType();
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Bitmap cacheBitmap = captureWebViewCache(webView);
        if (cacheBitmap != null) {
            webviewBitmap = cacheBitmap;
        } else {
            Bitmap webViewBitmap = capturePictureBitmap(webView);
            if (webViewBitmap != null) {
                webviewBitmap = webViewBitmap;
            }
        }
        webView.setLayerType(layerType, null);

        if (webviewBitmap == null) {
            return null;
        }

        return AppUtils.scaleBitmap(webviewBitmap, webviewBitmap.getWidth() / 6, webviewBitmap.getHeight() / 6);
    }

    /**
     * Scans Activity's declared nested classes, keeping the last one whose simple name contains
     * the decoded text. It then calls the declared Activity method that takes that type, passing
     * null. Every failure is swallowed.
     */
    public static void invokeActivityHiddenMethod(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            int length = classes.length;

            // Picks the last nested Activity class whose simple name matches
            Class<?> innerClass = null;
            for (int i = 0; i < length; i++) {
                Class<?> clazz = classes[i];
                if (clazz.getSimpleName().contains(StringDecoder.decode(""))) {
                    innerClass = clazz;
                }
            }

            Method method = Activity.class.getDeclaredMethod(StringDecoder.decode(""), innerClass);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{null});
        } catch (Throwable ignored) {

        }
    }

    /**
     * The no-argument method must run first, because its return value is passed as the
     * ActivityOptions argument to the two-parameter method. The nested-class argument is null.
     */
    private static void invokeActivityHiddenMethodWithOptions(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod(StringDecoder.decode(""));
            method.setAccessible(true);
            Object options = method.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            int length = classes.length;

            Class<?> innerClass = null;
            for (int i = 0; i < length; i++) {
                Class<?> clazz = classes[i];
                if (clazz.getSimpleName().contains(StringDecoder.decode(""))) {
                    innerClass = clazz;
                }
            }

            Method invokeMethod = Activity.class.getDeclaredMethod(StringDecoder.decode(""), innerClass, ActivityOptions.class);
            invokeMethod.setAccessible(true);
            invokeMethod.invoke(activity, null, options);
        } catch (Throwable ignored) {

        }
    }

    /**
     * True only on Android P and later when the decor view's root insets report a cutout. Before
     * the window is attached the insets are null and the result is false. Exceptions are printed
     * and also give false.
     */
    public static boolean hasDisplayCutout(Activity activity) {
        boolean hasDisplayCutout = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;
            try {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                }

                if (displayCutout != null) {
                    hasDisplayCutout = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hasDisplayCutout;
    }

    private static void saveBitmap(Context context, AdModel adModel, String tag, String adType, Bitmap bmp, boolean forceReport, int maxTimes) {
        try {
            // Skips null, empty and recycled bitmaps. A bitmap can be recycled between
            // postSaveBitmap queuing it and this check.
            if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0 && !bmp.isRecycled()) {
                int percent = getDominantColorPercent(bmp);
                // With forceReport set, a failure value of -1 is also reported.
                if (percent >= 50 || forceReport) {
                    EventReporter.reportDominantColor(context, adModel, tag, adType, percent, maxTimes);
                }
            }
        } catch (Throwable th) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + th.toString());
        }
    }

    /**
     * scaledDensity includes the user's font scale. Example: 42px at 2.625 gives 16.0 + 0.5,
     * truncated to 16. Values of 0 or below fall back to 1.
     */
    public static int pxToSp(Context context, float pxValue) {
        updateDisplayMetrics(context);
        float scaledDensity = getScaledDensity(context);
        if (scaledDensity <= 0) {
            scaledDensity = 1.0f;
        }
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    /**
     * Grows the hit rectangle, which is in the parent's coordinates, by each amount; negative
     * amounts shrink it. The delegate is installed on the parent, replacing any existing one, so
     * the parent must be a View. Before layout the hit rectangle is empty.
     */
    public static void setTouchExpansion(final View view, final int top, final int bottom, final int left, final int right) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);

        bounds.top = bounds.top - top;
        bounds.bottom = bounds.bottom + bottom;
        bounds.left = bounds.left - left;
        bounds.right = bounds.right + right;

        ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(bounds, view);
        ((View) view.getParent()).setTouchDelegate(touchDelegate);
    }

    /**
     * Returns null for a null view, otherwise the screen x and y.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = null;
        if (view != null) {
            location = new int[2];
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * Only MarginLayoutParams are handled; views with any other params, or none, are left
     * unchanged.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            setMargins(view, marginLayoutParams, left, top, right, bottom);
        }
    }

    /**
     * Adds a second catch around a method that already swallows its own failures.
     */
    public static void invokeActivityHiddenMethodSafe(Activity activity) {
        try {
            invokeActivityHiddenMethodWithOptions(activity);
        } catch (Throwable ignored) {

        }
    }

    /**
     * The checks short-circuit, so the reflective ones run only while earlier checks return false.
     * The vendor integer counts as a notch only when it equals 1.
     */
    public static boolean needsCompatLayout(Activity activity) {
        return hasDisplayCutout(activity)
                || readVendorInt(StringDecoder.decode(""), activity) == 1
                || hasVendorNotch(activity)
                || hasSystemFeature(activity)
                || hasVendorNotchFlag(activity)
                || isSpecialModel(activity);
    }

    /**
     * Returns null for INVISIBLE and GONE views as well as for null.
     */
    @Nullable
    public static int[] getVisibleLocation(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return location;
        }

        return null;
    }

    /**
     * Does nothing when the view already has that visibility. Any value other than VISIBLE,
     * INVISIBLE or GONE is ignored.
     */
    public static void setVisibilitySafe(final View view, final int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            if (isValidVisibility(visibility)) {
                view.setVisibility(visibility);
            }
        }
    }

    private static boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }

        view.setAlpha(alpha);
    }

    /**
     * Returns true only when a back navigation was actually started.
     */
    public static boolean webViewGoBack(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Null or empty text leaves the current text in place rather than clearing it.
     */
    public static void setTextSafe(TextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        textView.setText(text);
    }

    private static void setMargins(View view, ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        if (view == null || params == null) {
            return;
        }

        // The raw arguments, -3 included, are compared with the current margins. If all four
        // already match, nothing is assigned and no layout pass is requested.
        boolean isChanged = params.leftMargin != left
                || params.topMargin != top
                || params.rightMargin != right
                || params.bottomMargin != bottom;
        if (!isChanged) {
            return;
        }

        // A value of -3 leaves that margin unchanged
        if (left != -3) {
            params.leftMargin = left;
        }

        if (top != -3) {
            params.topMargin = top;
        }

        if (right != -3) {
            params.rightMargin = right;
        }

        if (bottom != -3) {
            params.bottomMargin = bottom;
        }

        // Example: current margins (0,10,0,0) with arguments (-3,20,-3,-3) set only the top
        // margin, to 20.
        view.setLayoutParams(params);
    }

    /**
     * Copies every pixel into an int array and rebuilds each one with Color.rgb, which forces full
     * alpha. Pixels that differ only in alpha are therefore counted as one colour. This holds w*h
     * ints plus a boxed list of the same length. Returns null for a null bitmap or on failure.
     */
    private static ArrayList<Integer> getPixelColors(final Bitmap img) {
        if (img == null) {
            return null;
        }

        try {
            int w = img.getWidth();
            int h = img.getHeight();
            int[] pixels = new int[w * h];
            img.getPixels(pixels, 0, w, 0, 0, w, h);
            ArrayList<Integer> colors = new ArrayList<>();
            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                int red = (pixel & 0xff0000) >> 16;
                int green = (pixel & 0xff00) >> 8;
                int blue = pixel & 0xff;
                colors.add(Color.rgb(red, green, blue));
            }

            return colors;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns false when the keyguard restricts input, and also on any failure such as a missing
     * context or service.
     */
    public static boolean isScreenUnlocked() {
        try {
            Context context = AppContextHolder.getContext();
            KeyguardManager manager = (KeyguardManager) context.getSystemService(StringDecoder.decode(""));
            return !manager.inKeyguardRestrictedInputMode();
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Creates the object when null. Each key is added only if it is absent, so values supplied by
     * the caller win. The second key is inverted: 1 means the screen is locked. A failure is
     * logged, and the possibly partly filled object is still returned.
     */
    public static JSONObject addDeviceStatus(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }

        try {
            if (!object.has(StringDecoder.decode(""))) {
                object.put(StringDecoder.decode(""), AdSdkManager.getInstance().isEnabled() ? 1 : 0);
            }

            if (!object.has(StringDecoder.decode(""))) {
                object.put(StringDecoder.decode(""), isScreenUnlocked() ? 0 : 1);
            }
        } catch (Throwable th) {
            Logger.error(StringDecoder.decode("") + th.toString());
        }

        return object;
    }

    public static void setImmersiveMode(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            // Hides the status and navigation bars and lays content out beneath them. IMMERSIVE
            // keeps the bars hidden while the user interacts, until they are revealed by a swipe.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Only queried when DeviceVersion.isBrandMatched is true, otherwise the result is 0. A static
     * getter taking a String and an int is called with the key and a default of 0. Only the five
     * listed reflective exceptions are caught, and each leaves 0.
     */
    public static int readVendorInt(String key, Activity activity) {
        int result = 0;
        if (DeviceVersion.isBrandMatched()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class vendorClass = classLoader.loadClass(StringDecoder.decode(""));
                Class[] typeArgs = {String.class, int.class};
                Method getterMethod = vendorClass.getMethod(StringDecoder.decode(""), typeArgs);
                Object[] valueArgs = {new String(key), new Integer(0)};
                result = (Integer) getterMethod.invoke(vendorClass, valueArgs);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * When the view is null, it logs the caller's label joined with a decoded suffix and attaches
     * nothing.
     */
    public static void setClickListenerOrLog(@Nullable final View view, final View.OnClickListener onClickListener,
                                             final String viewTypeString) {
        if (view == null) {
            Logger.errorWithTag(StringDecoder.decode(""), StringAppender.start(viewTypeString).append(StringDecoder.decode("")).toString());
            return;
        }

        view.setOnClickListener(onClickListener);
    }

    public static void setTouchListenerOrLog(@Nullable final View view, final View.OnTouchListener touchListener, final String viewTypeString) {
        if (view == null) {
            Logger.errorWithTag(StringDecoder.decode(""), StringAppender.start(viewTypeString).append(StringDecoder.decode("")).toString());
            return;
        }

        view.setOnTouchListener(touchListener);
    }

    /**
     * Queues the report on the cached thread pool. All arguments are captured as finals, so the
     * caller must not reuse the bitmap until the task has run.
     */
    public static void postSaveBitmap(final Context context, final AdModel adModel, final String tag, final String adType,
                                      final Bitmap bmp, final boolean forceReport, final int maxTimes) {
        ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                saveBitmapNow(context, adModel, tag, adType, bmp, forceReport, maxTimes);
            }
        });
    }

    /**
     * Counts each colour in a map and keeps the most frequent one; ties go to whichever entry the
     * HashMap iterates first. The share is truncated: 6,250 matching pixels in a 100x100 bitmap
     * give 62. It returns -1 when the pixels cannot be read or on any failure.
     */
    public static int getDominantColorPercent(final Bitmap bitmap) {
        try {
            ArrayList<Integer> colorList = getPixelColors(bitmap);
            if (colorList == null) {
                return -1;
            }

            HashMap<Integer, Integer> colorToCount = new HashMap<>();
            for (Integer pixel : colorList) {
                if (colorToCount.containsKey(pixel)) {
                    int count = colorToCount.get(pixel);
                    count++;
                    // Removing before putting gives the same result as a plain put of the new
                    // count.
                    colorToCount.remove(pixel);
                    colorToCount.put(pixel, count);
                } else {
                    int count = 1;
                    colorToCount.put(pixel, count);
                }
            }

            int topCount = 0;
            int topColor = 0;
            for (Map.Entry<Integer, Integer> entry : colorToCount.entrySet()) {
                int count = entry.getValue();
                if (topCount < count) {
                    int color = entry.getKey();
                    topColor = color;
                    topCount = count;
                }
            }

            // Color.rgb always sets the alpha bits, so a counted colour is never 0. This branch is
            // reached only when there were no pixels to count.
            if (topColor == 0) {
                return -1;
            }

            // Multiplying by 1.0f forces float division; with integer division the share would
            // truncate to 0 below 100%.
            float percent = (topCount / (bitmap.getWidth() * bitmap.getHeight() * 1.0f)) * 100;
            return (int) percent;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * Callback for addLayoutListener, invoked once with the view after its first global layout
     * pass.
     */
    public interface OnViewLaidOutListener {
        void onViewLaidOut(View view);
    }

    /**
     * Registers a one-time listener. It removes itself on the first global layout before calling
     * back, so later layouts do not trigger it. A null listener only unregisters itself.
     */
    public static void addLayoutListener(final View view, final OnViewLaidOutListener listener) {
        if (view == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (listener != null) {
                    listener.onViewLaidOut(view);
                }
            }
        });
    }
}
