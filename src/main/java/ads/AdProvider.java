/*
 * Contract for ads loaded, shown and destroyed without an Activity argument.
 */
package ads;

public interface AdProvider {

    void showAD();

    /**
     * 销毁广告对象
     */
    void destroy();

    void loadAD();
}
