package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class FormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView formCard;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final MaterialEditText inputEmail;

  @NonNull
  public final MaterialEditText inputPassword;

  @NonNull
  public final ImageView labelEmail;

  @NonNull
  public final ImageView labelPassword;

  @NonNull
  public final TextView messageEmail;

  @NonNull
  public final TextView messagePassword;

  @NonNull
  public final TextButton submitButton;

  public FormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formContainer,
      @NonNull MaterialEditText inputEmail, @NonNull MaterialEditText inputPassword,
      @NonNull ImageView labelEmail, @NonNull ImageView labelPassword,
      @NonNull TextView messageEmail, @NonNull TextView messagePassword,
      @NonNull TextButton submitButton, @NonNull CardView formCard) {
    this.rootView = rootView;
    this.formContainer = formContainer;
    this.inputEmail = inputEmail;
    this.inputPassword = inputPassword;
    this.labelEmail = labelEmail;
    this.labelPassword = labelPassword;
    this.messageEmail = messageEmail;
    this.messagePassword = messagePassword;
    this.submitButton = submitButton;
    this.formCard = formCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
