/*
 * Wraps a ScrollView root and a TextView, scrollText, both set once by the constructor; getRoot
 * returns the ScrollView, so placing the binding places the whole scrolling area.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScrollTextBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView scrollText;

  public ScrollTextBinding(@NonNull ScrollView rootView, @NonNull TextView scrollText) {
    this.rootView = rootView;
    this.scrollText = scrollText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
