/*
 * View binding for a card layout whose root is a CardView. bind looks up an image, a
 * ConstraintLayout and a title text under the root in a fixed order and wraps the views it finds.
 * The search stops at the first missing view and throws a NullPointerException naming that view's
 * resource.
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

//卡片项视图绑定
public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleText;

    public CardItemBinding(@NonNull CardView rootView, @NonNull ImageView imageView,
                           @NonNull ConstraintLayout content, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each id is stored in id before its lookup, so a null result leaves id naming the
            // missing view; for example, if the image is found but the ConstraintLayout is not, id
            // keeps the second value and the third lookup never runs.
            id = 2131296673;
            ImageView imageView = rootView.findViewById(id);
            if (imageView != null) {
                id = 2131297125;
                ConstraintLayout content = rootView.findViewById(id);
                if (content != null) {
                    id = 2131297331;
                    TextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        // The root is cast to CardView only after all three views exist, so a root
                        // of another type throws ClassCastException rather than the
                        // NullPointerException below.
                        return new CardItemBinding((CardView) rootView, imageView, content, titleText);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
