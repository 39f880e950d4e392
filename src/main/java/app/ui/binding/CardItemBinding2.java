/*
 * Holds a CardView root with a title TextView, two ImageViews (a badge and an icon) and a second
 * CardView reference, cardContainer. All are set once by the constructor, and getRoot returns
 * rootView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardItemBinding2 implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView itemBadge;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  /**
   * Parameter order (title, badge, icon, container) differs from field order, so callers must
   * match it; nothing checks whether cardContainer is the same view as rootView.
   */
  public CardItemBinding2(@NonNull CardView rootView, @NonNull TextView itemTitle,
      @NonNull ImageView itemBadge, @NonNull ImageView itemIcon, @NonNull CardView cardContainer) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.itemBadge = itemBadge;
    this.itemIcon = itemIcon;
    this.cardContainer = cardContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
