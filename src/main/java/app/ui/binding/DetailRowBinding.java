/*
 * View binding for a row whose root is a LinearLayout, holding name, value, date, time, status,
 * count and total texts plus a status icon. bind searches the given root for the eight views one
 * after another and returns a binding when every lookup succeeds. Otherwise it throws a
 * NullPointerException whose message ends with the resource name of the first view it could not
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

//详情行视图绑定
public final class DetailRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView totalText;

    public DetailRowBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
                            @NonNull TextView valueText, @NonNull TextView dateText,
                            @NonNull TextView timeText, @NonNull TextView statusText,
                            @NonNull ImageView statusIcon, @NonNull TextView countText,
                            @NonNull TextView totalText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.valueText = valueText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.countText = countText;
        this.totalText = totalText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailRowBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after the break it is the id of the first null
        // result, and the message is built from it.
        int id;
        missingId:
        {
            // The order of lookups decides which missing view is reported: if both the date and
            // the total views are absent, only the date is named, because its failure leaves id at
            // the third value and ends the chain.
            id = 2131296357;
            TextView nameText = rootView.findViewById(id);
            if (nameText != null) {
                id = 2131296472;
                TextView valueText = rootView.findViewById(id);
                if (valueText != null) {
                    id = 2131296653;
                    TextView dateText = rootView.findViewById(id);
                    if (dateText != null) {
                        id = 2131297021;
                        TextView timeText = rootView.findViewById(id);
                        if (timeText != null) {
                            id = 2131297309;
                            TextView statusText = rootView.findViewById(id);
                            if (statusText != null) {
                                id = 2131297686;
                                ImageView statusIcon = rootView.findViewById(id);
                                if (statusIcon != null) {
                                    id = 2131297698;
                                    TextView countText = rootView.findViewById(id);
                                    if (countText != null) {
                                        id = 2131297704;
                                        TextView totalText = rootView.findViewById(id);
                                        if (totalText != null) {
                                            // The root is cast to LinearLayout only after all
                                            // eight views are found, so a root of another type
                                            // throws ClassCastException here.
                                            return new DetailRowBinding((LinearLayout) rootView, nameText, valueText, dateText, timeText, statusText, statusIcon, countText, totalText);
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
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // identifies the missing view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
