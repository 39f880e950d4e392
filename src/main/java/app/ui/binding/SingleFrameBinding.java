/*
 * Keeps a single FrameLayout root, set by the constructor and returned by getRoot, for code that
 * needs a ViewBinding around one frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public SingleFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
