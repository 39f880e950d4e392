/*
 * Binds the progress_setting layout: a ConstraintLayout root with a SettingView, a preview area
 * holding a ProgressBar and label, and FrameLayouts. inflate builds the view against an optional
 * parent and adds it there when asked. It then passes each looked-up child to the constructor,
 * which stores several of them under different field names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.setting.SettingView;
import com.orange.widget.weibo.R;

public final class ProgressSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView label;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SettingView setting;

  @NonNull
  public final FrameLayout frame;

  public ProgressSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout progressLayout,
      @NonNull TextView progressText, @NonNull FrameLayout progressWrap,
      @NonNull ProgressBar progressbar, @NonNull SettingView settingLayout,
      @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.container = container;
    // Renaming happens here: progressLayout becomes content, progressText label, progressWrap
    // overlay, progressbar progress and settingLayout setting.
    this.content = progressLayout;
    this.label = progressText;
    this.overlay = progressWrap;
    this.progress = progressbar;
    this.setting = settingLayout;
    this.frame = frame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.progress_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // By position, setting_container fills container, setting_preview progressLayout,
    // setting_preview_label progressText, setting_preview_host progressWrap,
    // setting_preview_progress progressbar, setting_list settingLayout and setting_ad_frame frame.
    return new ProgressSettingBinding((ConstraintLayout) root, root.findViewById(R.id.setting_container),
        root.findViewById(R.id.setting_preview), root.findViewById(R.id.setting_preview_label),
        root.findViewById(R.id.setting_preview_host), root.findViewById(R.id.setting_preview_progress),
        root.findViewById(R.id.setting_list), root.findViewById(R.id.setting_ad_frame));
  }
}
