/*
 * Binds a CardView root holding a RecyclerView and a header TextView. The constructor stores views
 * that are already found. inflate builds the layout, finds both children by id, and throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

public final class CardRecyclerBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final RecyclerView resultList;

  public CardRecyclerBinding(@NonNull CardView rootView, @NonNull CardView boardCard,
      @NonNull RecyclerView resultList, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.resultList = resultList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it shape the root's layout parameters, but attaching waits for the check
    // below; parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(2131493296, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // id is assigned just before each lookup, so after a break it still holds the id that failed,
    // and the message below names that view.
    missingId: {
      // The root itself serves as boardCard; this cast throws ClassCastException if the layout's
      // root is not a CardView.
      CardView boardCard = (CardView) root;

      id = 2131297177;
      RecyclerView resultList = root.findViewById(id);
      if (resultList == null) {
        break missingId;
      }

      id = 2131297355;
      TextView headerTitle = root.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      return new CardRecyclerBinding((CardView) root, boardCard, resultList, headerTitle);
    }
    String missingId = root.getResources().getResourceName(id);
    // The message is the decoded prefix followed by the full resource name of the missing id, in
    // package:type/entry form.
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
