/*
 * Holds a CardView root and four TextViews from the card_text layout. inflate builds the layout
 * with no parent and maps each id to a field. The same CardView is passed as both rootView and
 * cardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.orange.widget.weibo.R;

public final class CardTextBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final TextView desp;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public CardTextBinding(@NonNull CardView rootView, @NonNull TextView tagView,
      @NonNull CardView cardView, @NonNull TextView desp, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.tagView = tagView;
    this.cardView = cardView;
    this.desp = desp;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout parameters declared on the root are not applied until a container
    // adds the view.
    CardView root = (CardView) inflater.inflate(R.layout.card_text, null, false);
    // Arguments follow the constructor's order: vip_tag goes to tagView, the root to cardView,
    // vip_desp to desp, vip_fee to title and vip_expire to subtitle.
    return new CardTextBinding(root, root.findViewById(R.id.vip_tag), root, root.findViewById(R.id.vip_desp),
        root.findViewById(R.id.vip_fee), root.findViewById(R.id.vip_expire));
  }
}
