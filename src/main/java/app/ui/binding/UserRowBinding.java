/*
 * Holds a LinearLayout row with an avatar image and a name text. It is built only through its
 * constructor, which stores the views without checks, and getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

//用户行视图绑定
public final class UserRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView nameText;

    public UserRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
                          @NonNull TextView nameText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
