package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.weibo.R;

/** View binding of one icon-and-text figure of the weather detail page (weather_detail_indicator). */
public final class IncludedLayoutBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView imageView;
    @NonNull public final TextView titleText;

    private IncludedLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView titleText) {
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
    public static IncludedLayoutBinding bind(@NonNull View root) {
        int id = R.id.indicator_icon;
        ImageView imageView = root.findViewById(id);
        if (imageView != null) {
            id = R.id.indicator_text;
            TextView titleText = root.findViewById(id);
            if (titleText != null) {
                return new IncludedLayoutBinding((LinearLayout) root, imageView, titleText);
            }
        }
        throw new NullPointerException(StringDecoder.decode("").concat(root.getResources().getResourceName(id)));
    }
}
