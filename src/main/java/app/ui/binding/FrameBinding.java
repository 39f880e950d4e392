/*
 * Keeps a ConstraintLayout root and a FrameLayout, frameLayout1, both set once through the
 * constructor; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FrameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout1;

  public FrameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout1,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView viewBarcode) {
    this.rootView = rootView;
    this.frameLayout1 = frameLayout1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
