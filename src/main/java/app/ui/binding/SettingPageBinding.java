/*
 * Holds a ConstraintLayout root and a SettingView. There is no lookup method here, so the caller
 * passes in the views, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.setting.SettingView;

//设置页面视图绑定
public final class SettingPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SettingView settingView;

    public SettingPageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
                              @NonNull SettingView settingView) {
        this.rootView = rootView;
        this.settingView = settingView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
