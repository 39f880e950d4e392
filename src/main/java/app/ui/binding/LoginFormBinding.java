package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

//登录表单绑定
public final class LoginFormBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final MaterialEditText usernameInput;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final MaterialEditText passwordInput;

    public LoginFormBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
                            @NonNull MaterialEditText usernameInput, @NonNull Button submitButton,
                            @NonNull MaterialEditText passwordInput) {
        this.rootView = rootView;
        this.frame = frame;
        this.usernameInput = usernameInput;
        this.submitButton = submitButton;
        this.passwordInput = passwordInput;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
