/*
 * Holds a ConstraintLayout root with a title text, an icon and a subtitle text. It has no bind or
 * inflate method, so callers must find the three views and hand them to the constructor; getRoot
 * returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

//简单卡片视图绑定
public final class SimpleCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView subtitleText;

    public SimpleCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
                             @NonNull ImageView icon, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.icon = icon;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
