/*
 * Wraps a CardView root and a RecyclerView, both set once by the constructor. getRoot returns the
 * card, and callers reach the list through recyclerList to attach an adapter.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CardListBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final RecyclerView recyclerList;

  public CardListBinding(@NonNull CardView rootView, @NonNull LinearLayout scrollContainer,
      @NonNull CardView listCard, @NonNull RecyclerView recyclerList) {
    this.rootView = rootView;
    this.recyclerList = recyclerList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
