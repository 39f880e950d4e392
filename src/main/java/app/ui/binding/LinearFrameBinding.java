/*
 * Keeps a LinearLayout root with an inner LinearLayout row, a FrameLayout for images and a
 * TextView name, all set once by the constructor and reached through public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearFrameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final TextView nodeName;

  /**
   * Parameter order is actionRow, nodeName, scrollView, imageFrame, which differs from field
   * order; callers must pass views in this order.
   */
  public LinearFrameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionRow,
      @NonNull TextView nodeName, @NonNull ScrollView scrollView,
      @NonNull FrameLayout imageFrame) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.imageFrame = imageFrame;
    this.nodeName = nodeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
