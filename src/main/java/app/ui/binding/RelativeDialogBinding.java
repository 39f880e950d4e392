/*
 * View binding for a RelativeLayout-rooted layout with five text views. bind finds the texts under
 * the given root in a fixed order and treats the root itself as the toolbar. Any missing text
 * stops the search and throws a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

//简单对话框视图绑定
public final class RelativeDialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout toolbar;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView footerText;

    public RelativeDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
                                 @NonNull RelativeLayout toolbar, @NonNull TextView subtitleText,
                                 @NonNull TextView actionText, @NonNull TextView hintText,
                                 @NonNull TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RelativeDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // If this first lookup returns null, the cast below never runs, and the message names
            // the title's resource rather than reporting a wrong root type.
            id = 2131296650;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                // The toolbar is not looked up; it is the root cast to RelativeLayout, so toolbar
                // and rootView end up as the same object. A root of another type throws
                // ClassCastException here, after the first text is found but before the rest are
                // searched.
                RelativeLayout toolbar = (RelativeLayout) rootView;
                id = 2131297112;
                TextView subtitleText = rootView.findViewById(id);
                if (subtitleText != null) {
                    id = 2131297295;
                    TextView actionText = rootView.findViewById(id);
                    if (actionText != null) {
                        id = 2131297303;
                        TextView hintText = rootView.findViewById(id);
                        if (hintText != null) {
                            id = 2131297355;
                            TextView footerText = rootView.findViewById(id);
                            if (footerText != null) {
                                return new RelativeDialogBinding((RelativeLayout) rootView, titleText, toolbar, subtitleText, actionText, hintText, footerText);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
