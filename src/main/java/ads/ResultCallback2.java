/*
 * Callback with two outcomes: an ApiResponse of T or a Throwable.
 */
package ads;

public interface ResultCallback2<T> {
  void onResult(ApiResponse<T> response);

  void onError(Throwable throwable);
}
