/*
 * Binds the activity_vip layout: a ConstraintLayout root with a GridLayout, a title TextView, a
 * LinearLayout container and a TextButton. inflate builds the layout with no parent and fills
 * every field by id in a single constructor call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;
import com.orange.widget.weibo.R;

public final class GridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextButton button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final GridLayout grid;

  @NonNull
  public final TextView title;

  public GridBinding(@NonNull ConstraintLayout rootView, @NonNull GridLayout grid,
      @NonNull TextView title, @NonNull LinearLayout container,
      @NonNull TextButton button) {
    this.rootView = rootView;
    this.grid = grid;
    this.title = title;
    this.container = container;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GridBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_vip, null, false);
    // The constructor takes grid, title, container and button, so vip_grid, vip_title,
    // vip_container and vip_buy must stay in that order; the root cast needs a ConstraintLayout or
    // it throws ClassCastException.
    return new GridBinding((ConstraintLayout) root, root.findViewById(R.id.vip_grid),
        root.findViewById(R.id.vip_title), root.findViewById(R.id.vip_container),
        root.findViewById(R.id.vip_buy));
  }
}
