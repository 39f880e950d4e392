/*
 * Callback interface reporting whether an ad load succeeded or failed.
 */
package ads;

public interface AdLoadCallback {
    void onSuccess();

    void onFailure();
}
