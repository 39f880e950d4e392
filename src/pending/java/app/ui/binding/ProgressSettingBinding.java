package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.setting.SettingView;

public final class ProgressSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final FrameLayout progressWrap;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SettingView settingLayout;

  public ProgressSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout progressLayout,
      @NonNull TextView progressText, @NonNull FrameLayout progressWrap,
      @NonNull ProgressBar progressbar, @NonNull SettingView settingLayout) {
    this.rootView = rootView;
    this.container = container;
    this.progressLayout = progressLayout;
    this.progressText = progressText;
    this.progressWrap = progressWrap;
    this.progressbar = progressbar;
    this.settingLayout = settingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
