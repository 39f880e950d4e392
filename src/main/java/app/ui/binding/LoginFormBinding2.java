package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class LoginFormBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextButton buttonLogin;

  @NonNull
  public final CheckBox checkboxKeepLogged;

  @NonNull
  public final TextView devSettings;

  @NonNull
  public final MaterialEditText editEmail;

  @NonNull
  public final MaterialEditText editPassword;

  @NonNull
  public final TextView labelEmail;

  public LoginFormBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView devSettings,
      @NonNull CheckBox checkboxKeepLogged, @NonNull MaterialEditText editEmail,
      @NonNull TextView labelEmail, @NonNull TextButton buttonLogin,
      @NonNull MaterialEditText editPassword) {
    this.rootView = rootView;
    this.devSettings = devSettings;
    this.checkboxKeepLogged = checkboxKeepLogged;
    this.editEmail = editEmail;
    this.labelEmail = labelEmail;
    this.buttonLogin = buttonLogin;
    this.editPassword = editPassword;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
