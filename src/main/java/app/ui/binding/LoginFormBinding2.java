/*
 * Binds the login_form layout: a ConstraintLayout root with a CheckBox, two TextViews, two
 * MaterialEditText fields and a submit TextButton. inflate builds it without a parent and maps
 * each id to a constructor slot by position.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;
import com.orange.widget.weibo.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class LoginFormBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextButton submit;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialEditText input;

  @NonNull
  public final MaterialEditText secondInput;

  @NonNull
  public final TextView hint;

  public LoginFormBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull CheckBox checkbox, @NonNull MaterialEditText input,
      @NonNull TextView hint, @NonNull TextButton submit,
      @NonNull MaterialEditText secondInput) {
    this.rootView = rootView;
    this.label = label;
    this.checkbox = checkbox;
    this.input = input;
    this.hint = hint;
    this.submit = submit;
    this.secondInput = secondInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding2 inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.login_form, null, false);
    // By position, login_agree goes to label, login_policy to checkbox, login_phone to input,
    // login_privacy to hint, login_send to submit and login_code to secondInput. Field names do
    // not follow the ids, so change ids and parameters together, and note the root cast needs a
    // ConstraintLayout.
    return new LoginFormBinding2((ConstraintLayout) root, root.findViewById(R.id.login_agree),
        root.findViewById(R.id.login_policy), root.findViewById(R.id.login_phone),
        root.findViewById(R.id.login_privacy), root.findViewById(R.id.login_send),
        root.findViewById(R.id.login_code));
  }
}
