package app.ui.binding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;

public final class GridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextButton componentButton;

  @NonNull
  public final LinearLayout componentHolder;

  @NonNull
  public final GridLayout componentWrap;

  @NonNull
  public final TextView componentTV;

  public GridBinding(@NonNull ConstraintLayout rootView, @NonNull GridLayout componentWrap,
      @NonNull TextView componentTV, @NonNull LinearLayout componentHolder,
      @NonNull TextButton componentButton) {
    this.rootView = rootView;
    this.componentWrap = componentWrap;
    this.componentTV = componentTV;
    this.componentHolder = componentHolder;
    this.componentButton = componentButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
