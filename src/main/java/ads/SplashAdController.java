/*
 * Contract for a splash ad that loads into a given ViewGroup and can be released.
 */
package ads;

import android.view.ViewGroup;

public interface SplashAdController {
    void loadAD(ViewGroup viewGroup);

    void destroy();
}
