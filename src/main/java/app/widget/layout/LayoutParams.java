/*
 * Mutable holder of layout settings in public fields, with three small queries derived from the
 * size and item count.
 */
package app.widget.layout;

import android.graphics.PointF;

public class LayoutParams {

    public int mode = 0;
    public PointF offset = new PointF();

    public int itemCount = 0;
    public int maxCount;

    public int selectedIndex = 0;
    public int pageIndex = 0;
    public float baseScale = 1f;
    public float maxScale = 1.5f;
    public float minScale = 1.2f;

    public boolean animated = false;
    public int fixedSize = -1;
    public float scaleY;
    public float scaleX;
    public int extraSpace = 0;
    public float zoomFactor = 1.25f;

    // A negative fixed size falls back to the maximum count
    public int getSize() {
        // For example, fixedSize -1 with maxCount 8 returns 8, while fixedSize 0 returns 0.
        return fixedSize < 0 ? maxCount : fixedSize;
    }

    public boolean hasItems() {
        return itemCount > 0;
    }

    public boolean isEmpty() {
        // A negative itemCount is neither empty nor counted as having items.
        return itemCount == 0;
    }
}
