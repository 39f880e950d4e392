/*
 * Contract for an ad view that draws itself into a given container and is released later.
 */
package ads;

import android.view.ViewGroup;

/**
 * 广告渲染接口
 */
public interface AdDisplay {
    void show(ViewGroup container);

    void destroy();
}
