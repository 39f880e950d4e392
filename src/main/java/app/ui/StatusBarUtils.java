/*
 * Configures an activity window's status bar. applyStatusBarStyle makes content draw behind a
 * transparent or tinted bar, according to the ROM, board and model that RomUtils detected. On P
 * and later it also sets the display-cutout mode, directly or through DecorViewAttachListener once
 * the decor view attaches. setLightStatusBarMode switches to dark status-bar icons by one of three
 * routes (a reflected window method, a reflected extra-flags field, or the standard light flag).
 * It caches the route that worked in systemUiMode, so later calls reuse it.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import app.common.TextCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusBarUtils {
    public static int systemUiMode;// 0: not detected, 1: setFlymeLightStatusBar, 2: setMiuiLightStatusBar, 3: setLightStatusBar

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setLightStatusBar(Window window, boolean isFontColorDark) {
        // E.g. with isFontColorDark false and a decor holding only LAYOUT_FULLSCREEN, the result
        // is LAYOUT_STABLE | LAYOUT_FULLSCREEN, so a previous light flag is dropped.
        int baseFlag = isFontColorDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        baseFlag = addVisibilityFlag(window, baseFlag, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        baseFlag = addVisibilityFlag(window, baseFlag, 4);
        baseFlag = addVisibilityFlag(window, baseFlag, 2);
        baseFlag = addVisibilityFlag(window, baseFlag, 4096);
        baseFlag = addVisibilityFlag(window, baseFlag, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        baseFlag = addVisibilityFlag(window, baseFlag, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(baseFlag);

        // For the decoded ROM value the reflected window route is applied as well.
        if (TextCodec.decode("").equals(RomUtils.romVersion)) {
            setFlymeLightStatusBar(window, isFontColorDark);
        }
        return true;
    }

    /**
     * Applies the standard flags first, then sets or clears a bit, read from a static LayoutParams
     * field, in the window's extra-flags field. Returns true only if that reflection succeeds.
     */
    public static boolean setMiuiLightStatusBar(Window window, boolean isFontColorDark) {
        boolean res = false;
        if (window != null) {
            setLightStatusBar(window, isFontColorDark);

            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field field = WindowManager.LayoutParams.class.getDeclaredField(TextCodec.decode(""));
                Field extraFlags = WindowManager.LayoutParams.class.getDeclaredField(TextCodec.decode(""));
                field.setAccessible(true);
                extraFlags.setAccessible(true);
                // getInt(null) reads the static field, while the current flags come from this
                // window's lp instance.
                int darkModeFlag = field.getInt(null);
                int curFlags = extraFlags.getInt(lp);
                if (isFontColorDark) {
                    curFlags |= darkModeFlag;
                } else {
                    // Clearing with the complement keeps all other extra flags.
                    curFlags &= ~darkModeFlag;
                }
                extraFlags.setInt(lp, curFlags);
                // The changed params reach the window only through setAttributes.
                window.setAttributes(lp);
                res = true;
            } catch (Exception e) {
                // not available on this system
            }
        }
        return res;
    }

    /**
     * Looks up an int constant and a two-int method on the window's runtime class by decoded
     * names. It passes the constant twice to select dark icons, or 0 with the constant to deselect
     * them. Returns false if any lookup or call throws.
     */
    public static boolean setFlymeLightStatusBar(Window window, boolean isFontColorDark) {
        boolean res = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName(TextCodec.decode(""));
                Field field = layoutParams.getField(TextCodec.decode(""));
                int darkValue = field.getInt(layoutParams);
                Method extraFlags = clazz.getMethod(TextCodec.decode(""), new Class[]{int.class, int.class});
                if (isFontColorDark) {
                    extraFlags.invoke(window, darkValue, darkValue);
                } else {
                    extraFlags.invoke(window, 0, darkValue);
                }
                res = true;
            } catch (Exception e) {
                // not available on this system
            }
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void applyCutoutMode(Window window, View decor) {
        // getRootWindowInsets is null until the view is attached, which is why callers defer this.
        // Short-edges mode is set only when the device reports a cutout.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets != null && insets.getDisplayCutout() != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }
    }

    /**
     * Adds flag only if all of its bits are already set on the decor; e.g. current 0x0600 with
     * flag 0x0400 gives base | 0x0400, while flag 0x0800 leaves base unchanged.
     */
    public static int addVisibilityFlag(Window window, int base, int flag) {
        if ((window.getDecorView().getSystemUiVisibility() & flag) == flag) {
            return base | flag;
        }
        return base;
    }

    static public boolean setLightStatusBarMode(Activity activity) {
        // Special models are skipped entirely and report false.
        if (RomUtils.isSpecialModel()) {
            return false;
        }
        // A cached route from an earlier call is reused; any value other than 1 to 3 returns
        // false.
        if (systemUiMode != 0) {
            if (systemUiMode == 1) {
                return setFlymeLightStatusBar(activity.getWindow(), true);
            } else if (systemUiMode == 2) {
                return setMiuiLightStatusBar(activity.getWindow(), true);
            } else if (systemUiMode == 3) {
                setLightStatusBar(activity.getWindow(), true);
                return true;
            }
            return false;
        }
        TextCodec.decode("").equals(RomUtils.romVersion);
        // Only for these decoded ROM values is the reflected window route tried first; if it
        // fails, detection continues with the extra-flags route.
        if (TextCodec.decode("").equals(RomUtils.romVersion) || TextCodec.decode("").equals(RomUtils.romVersion) || TextCodec.decode("").equals(RomUtils.romVersion) || TextCodec.decode("").equals(RomUtils.romVersion)) {
            boolean res = setFlymeLightStatusBar(activity.getWindow(), true);
            if (res) {
                systemUiMode = 1;
                return true;
            }
        }
        boolean res = setMiuiLightStatusBar(activity.getWindow(), true);
        if (res) {
            systemUiMode = 2;
        } else {
            // The standard flag is the last resort and is assumed to work, so detection returns
            // true and caches 3; the extra-flags route also applies these standard flags before
            // its reflection.
            setLightStatusBar(activity.getWindow(), true);
            systemUiMode = 3;
        }
        return true;
    }

    static public void applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();

        boolean oldVersion = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
        // On pre-O devices whose brand contains brandKeyword the window is left untouched.
        if (oldVersion && RomUtils.brand.contains(RomUtils.brandKeyword)) {
            return;
        }
        // reading the field initializes FlagConstants
        int baseFlag = FlagConstants.baseFlag;

        int version = Build.VERSION.SDK_INT;

        boolean isPOrAbove = version >= Build.VERSION_CODES.P;

        if (isPOrAbove) {
            View decor = window.getDecorView();
            if (decor != null) {
                // An unattached decor has no insets yet, so the listener applies the cutout mode
                // on attach.
                if (ViewCompat.isAttachedToWindow(decor)) {
                    applyCutoutMode(window, decor);
                } else {
                    decor.addOnAttachStateChangeListener(new DecorViewAttachListener(window));
                }
            }
        }
        boolean belowVersion8 = false;
        // The first regex match is split by a decoded separator, and its first piece must be a
        // decimal integer for parseInt; e.g. a first piece "7" gives 7 < 8, so belowVersion8
        // becomes true.
        if (RomUtils.romVersionAlt != null && !RomUtils.romVersionAlt.equals("")) {
            Pattern p = Pattern.compile(TextCodec.decode(""));
            Matcher m = p.matcher(RomUtils.romVersionAlt);
            if (m.find()) {
                String res = m.group();
                if (res != null && !res.equals("")) {
                    String[] split = res.split(TextCodec.decode(""));
                    if (split.length >= 1 && Integer.parseInt(split[0]) < 8) {
                        belowVersion8 = true;
                    }
                }
            }
        }
        boolean isShiftExclusive = false;
        // A matching board name, or the ROM keyword in romVersionAlt, marks the device for the
        // translucent case.
        for (String boardName : RomUtils.boardNames) {
            if (Build.BOARD != null && Build.BOARD.equals(boardName)) {
                isShiftExclusive = true;
                break;
            }
        }
        if (!isShiftExclusive && !TextUtils.isEmpty(RomUtils.romVersionAlt) && RomUtils.romVersionAlt.contains(RomUtils.romKeyword)) {
            isShiftExclusive = true;
        }
        boolean shiftExclusiveSmallVersion = isShiftExclusive && belowVersion8;

        // Only marked devices whose version parses below 8 get the translucent status bar; all
        // others draw under a colored bar.
        if (shiftExclusiveSmallVersion) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            boolean isEmpty = TextUtils.isEmpty(RomUtils.romVersion);
            // This replaces any earlier visibility flags and lets content extend under the status
            // bar while insets stay stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            boolean isStsp = true;
            // Models matching altModelKeyword or modelKeyword get a black bar at alpha 0x40
            // (64/255, about 25%) instead of a transparent one.
            if ((Build.MODEL != null && Build.MODEL.toLowerCase().contains(RomUtils.altModelKeyword)) || RomUtils.isSpecialModel()) {
                isStsp = false;
            }
            if (isStsp) {
                // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set for
                // setStatusBarColor to take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x40000000);
            }
        }
    }
}
