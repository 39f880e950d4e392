/*
 * Contract for loading, showing, closing and releasing a fullscreen ad.
 */
package ads;

public interface FullscreenAdController {

    void loadAD();

    void show();

    void close();

    void destroy();
}
