/*
 * View binding for a header layout with a ConstraintLayout root, a FrameLayout container, four
 * image buttons, a title text, a subtitle text and a LinearLayout footer. inflate creates the
 * layout from its resource without a parent, casts the root to ConstraintLayout, then finds the
 * eight children in a fixed order and builds the binding. If any child is missing, it throws a
 * NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

//页面Header视图绑定
public final class PageHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final ImageView favoriteButton;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout footer;

    public PageHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
                             @NonNull FrameLayout container,
                             @NonNull ImageView backButton, @NonNull ImageView shareButton,
                             @NonNull ImageView favoriteButton, @NonNull ImageView closeButton,
                             @NonNull TextView titleText, @NonNull TextView subtitleText,
                             @NonNull LinearLayout footer) {
        this.rootView = rootView;
        this.container = container;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.favoriteButton = favoriteButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footer = footer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    //解析布局，创建对象
    @NonNull
    public static PageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach set to false, the returned root is not attached anywhere,
        // so the caller has to add getRoot to a container itself.
        View root = inflater.inflate(2131492892, null, false);
        // The cast happens before the lookups, so a root of another type fails with
        // ClassCastException before any child is searched.
        ConstraintLayout rootView = (ConstraintLayout) root;
        int id;
        missingId:
        {
            // id is updated before every lookup; if, for example, the share and close buttons are
            // both missing, the chain of nested checks stops at share, and only that resource name
            // ends up in the message.
            id = 2131296458;
            FrameLayout container = root.findViewById(id);
            if (container != null) {
                id = 2131296993;
                ImageView backButton = root.findViewById(id);
                if (backButton != null) {
                    id = 2131297185;
                    ImageView shareButton = root.findViewById(id);
                    if (shareButton != null) {
                        id = 2131297186;
                        ImageView favoriteButton = root.findViewById(id);
                        if (favoriteButton != null) {
                            id = 2131297187;
                            ImageView closeButton = root.findViewById(id);
                            if (closeButton != null) {
                                id = 2131297191;
                                TextView titleText = root.findViewById(id);
                                if (titleText != null) {
                                    // This is the same id that RelativeDialogBinding binds as
                                    // footerText, so the two layouts share this view id.
                                    id = 2131297355;
                                    TextView subtitleText = root.findViewById(id);
                                    if (subtitleText != null) {
                                        id = 2131297359;
                                        LinearLayout footer = root.findViewById(id);
                                        if (footer != null) {
                                            // The root is passed twice, once as rootView and once
                                            // as the rootLayout argument, and both refer to the
                                            // same object.
                                            return new PageHeaderBinding((ConstraintLayout) root, rootView, container, backButton, shareButton, favoriteButton, closeButton, titleText, subtitleText, footer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
