/*
 * Implements the string-keyed bitmap cache by forwarding every get and put to the wrapped
 * LruCache2, so eviction and put's return value come from the delegate.
 */
package app.image.load;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import app.core.LruCache2;

public class BitmapCacheWrapper implements LruCache2<String, Bitmap> {
  public final LruCache2<String, Bitmap> delegate;

  public BitmapCacheWrapper(LruCache2<String, Bitmap> delegate) {
    this.delegate = delegate;
  }

  @Nullable
  @Override
  public Bitmap get(String key) {
    return delegate.get(key);
  }

  @Nullable
  @Override
  public boolean put(String key, Bitmap value) {
    return delegate.put(key, value);
  }
}
