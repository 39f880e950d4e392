/*
 * Gathers the report_form views: a LinearLayout root, a card, an inner layout, two
 * MaterialEditText inputs each with its own icon and label, and a submit TextButton. inflate
 * builds the layout without a parent. It then passes each looked-up view to the constructor in
 * parameter order, which puts the card last even though it is the first field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.button.TextButton;
import com.orange.widget.weibo.R;
import com.rengwuxian.materialedittext.MaterialEditText;

// The feedback form (ReportActivity), fields under the names the form's code uses
public final class FormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MaterialEditText inputEmail;

  @NonNull
  public final MaterialEditText inputName;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextButton submitButton;

  /**
   * Parameters pair up email and name for inputs, icons and labels, in that order within each
   * pair; swapping a pair would bind the email view to a name field.
   */
  public FormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull MaterialEditText inputEmail, @NonNull MaterialEditText inputName,
      @NonNull ImageView emailIcon, @NonNull ImageView nameIcon,
      @NonNull TextView emailLabel, @NonNull TextView nameLabel,
      @NonNull TextButton submitButton, @NonNull CardView card) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.inputEmail = inputEmail;
    this.inputName = inputName;
    this.emailIcon = emailIcon;
    this.nameIcon = nameIcon;
    this.emailLabel = emailLabel;
    this.nameLabel = nameLabel;
    this.submitButton = submitButton;
    this.card = card;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters wait until a container adds it; the
    // cast needs the layout's root to be a LinearLayout or it throws ClassCastException.
    View root = inflater.inflate(R.layout.report_form, null, false);
    // Each id lands in the parameter at the same position: report_content_layout to contentLayout,
    // then the input, icon and label pairs, then report_submit_button to submitButton and
    // report_card to card; reordering either list mismatches views and fields.
    return new FormBinding((LinearLayout) root, root.findViewById(R.id.report_content_layout),
        root.findViewById(R.id.report_input_email), root.findViewById(R.id.report_input_name),
        root.findViewById(R.id.report_email_icon), root.findViewById(R.id.report_name_icon),
        root.findViewById(R.id.report_email_label), root.findViewById(R.id.report_name_label),
        root.findViewById(R.id.report_submit_button), root.findViewById(R.id.report_card));
  }
}
