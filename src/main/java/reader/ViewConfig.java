/*
 * Mutable holder of page viewing settings: mode, origin, scale, zoom limits, visible page range,
 * rotation and page ratio, with helpers for visibility and the target page.
 */
package reader;

import android.graphics.PointF;

public class ViewConfig {
    public int mode = 0;
    public PointF origin = new PointF();
    public float scale, offset;
    public int visibleCount  = 0;
    public int firstPage = 0, lastPage = 0;
    public int pageIndex ;
    public float minZoom = 1, maxZoom = 1.5f, spacing = 1.2f;
    public boolean locked = false;
    /**
     * -1 means no forced page. For example, pageIndex 3 gives 3 when forcedPage is -1 and 0 when
     * forcedPage is 0.
     */
    public int forcedPage = -1;
    public int rotation = 0;
    public float pageRatio = 1.25f;
    /**
     * A negative visibleCount makes both checks return false.
     */
    public boolean hasVisiblePages() {
        return visibleCount > 0;
    }
    public boolean noVisiblePages() {
        return visibleCount == 0;
    }

    // A non-negative forced page takes precedence over the page index.
    public int resolvePage() {
        int target = pageIndex;
        if (forcedPage >= 0) {
            target = forcedPage;
        }
        return target;
    }
}
