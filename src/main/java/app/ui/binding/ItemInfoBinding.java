/*
 * Binds the item_quick_info layout: a ConstraintLayout with two ImageViews and a title TextView.
 * inflate builds the view, adds it to a parent if asked, and hands it to bind. bind looks up the
 * three children by id and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.weibo.R;

public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView infoThumb;

  @NonNull
  public final TextView titleText;

  public ItemInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView infoIcon,
      @NonNull ImageView infoThumb, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.infoIcon = infoIcon;
    this.infoThumb = infoThumb;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout parameters here; when attachToParent is true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_quick_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id is updated just before each one, so a break leaves id
    // on the missing view. For example, if infoThumb is absent, id holds its constant and the
    // message names it.
    missingId: {
      id = 2131296490;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = 2131296673;
      ImageView infoThumb = rootView.findViewById(id);
      if (infoThumb == null) {
        break missingId;
      }

      id = 2131297355;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemInfoBinding((ConstraintLayout) rootView, infoIcon, infoThumb, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the decoded prefix joined to the missing id's full resource name.
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
