/*
 * Binds a screen whose ConstraintLayout root holds a back ImageView, a ProgressBar, a title, a
 * MaterialEditText key field, a GridLayout, a RecyclerView and LinearLayouts. inflate builds it
 * with no parent and looks up eight child ids in a fixed order. On the first miss it throws a
 * NullPointerException naming that id; otherwise it passes all views to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class ScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled from the LinearLayout that inflate looks up as scrollContainer, so the field is a
   * LinearLayout despite its name.
   */
  @NonNull
  public final LinearLayout scrollView;

  @NonNull
  public final GridLayout serviceLayout;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final MaterialEditText txtKey;

  /**
   * Parameter order is root, container, then the eight looked-up views; the field names differ
   * from some parameter names.
   */
  public ScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ImageView imgBack, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout scrollView, @NonNull GridLayout serviceLayout,
      @NonNull RecyclerView serviceList, @NonNull TextView textTitle,
      @NonNull MaterialEditText txtKey, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.serviceLayout = serviceLayout;
    this.serviceList = serviceList;
    this.textTitle = textTitle;
    this.txtKey = txtKey;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(2131492909, null, false);
    int id;
    missingId: {
      // The root itself is passed again as container; if the layout's root is not a
      // ConstraintLayout, this cast throws ClassCastException before any lookup runs.
      ConstraintLayout container = (ConstraintLayout) root;

      // Each lookup first assigns id, so a break leaves id on the failed one. For example, if
      // textTitle is absent, five views are found, the sixth check breaks and the message names
      // textTitle's id.
      id = 2131296993;
      ImageView imgBack = root.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = 2131297156;
      ProgressBar progressBar = root.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297174;
      LinearLayout scrollContainer = root.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = 2131297175;
      GridLayout serviceLayout = root.findViewById(id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = 2131297177;
      RecyclerView serviceList = root.findViewById(id);
      if (serviceList == null) {
        break missingId;
      }

      id = 2131297191;
      TextView textTitle = root.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = 2131297223;
      MaterialEditText txtKey = root.findViewById(id);
      if (txtKey == null) {
        break missingId;
      }

      id = 2131297359;
      LinearLayout rootLayout = root.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      // Arguments match the constructor's ten slots, with scrollContainer going to the scrollView
      // slot and rootLayout last; reordering them would put views into the wrong fields.
      return new ScreenBinding((ConstraintLayout) root, container, imgBack, progressBar,
          scrollContainer, serviceLayout, serviceList, textTitle, txtKey, rootLayout);
    }
    String missingId = root.getResources().getResourceName(id);
    // getResourceName supplies the missing id's full package:type/entry name, appended to the
    // decoded prefix.
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
