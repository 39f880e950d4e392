/*
 * Holds a ConstraintLayout root and a SettingView, settingLayout, both supplied to the constructor
 * with no lookup of its own; getRoot returns the root wherever a ViewBinding is expected.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.setting.SettingView;

public final class SettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SettingView settingLayout;

  public SettingBinding(@NonNull ConstraintLayout rootView, @NonNull SettingView settingLayout) {
    this.rootView = rootView;
    this.settingLayout = settingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
