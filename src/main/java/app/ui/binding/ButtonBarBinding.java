/*
 * Holds a LinearLayout root and a TextButton, both set once by the constructor with no view lookup
 * of its own; getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextButton button;

  public ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull TextButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
