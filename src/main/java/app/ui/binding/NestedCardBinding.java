/*
 * View binding for a CardView-rooted layout. It looks up the same three ids as CardItemBinding (an
 * image, a ConstraintLayout container and a title text) and also exposes the root as innerCard.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

//嵌套卡片视图绑定
public final class NestedCardBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final CardView innerCard;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView titleText;

    public NestedCardBinding(@NonNull CardView rootView, @NonNull CardView innerCard,
                             @NonNull ImageView imageView, @NonNull ConstraintLayout container,
                             @NonNull TextView titleText) {
        this.rootView = rootView;
        this.innerCard = innerCard;
        this.imageView = imageView;
        this.container = container;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NestedCardBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a CardView fails at once with
            // ClassCastException, whatever children it has.
            CardView card = (CardView) rootView;
            // As in the other bindings, id is set before each lookup so that the exception below
            // names the first missing view.
            id = 2131296673;
            ImageView imageView = rootView.findViewById(id);
            if (imageView != null) {
                id = 2131297125;
                ConstraintLayout container = rootView.findViewById(id);
                if (container != null) {
                    id = 2131297331;
                    TextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        // The same CardView is passed for rootView and innerCard, so both fields
                        // refer to one object, and a change made through either affects the same
                        // view.
                        return new NestedCardBinding(card, card, imageView, container, titleText);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
