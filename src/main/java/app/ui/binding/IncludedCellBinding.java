package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.weibo.R;

/** View binding of one weather alarm of the weather detail page (weather_detail_alarm). */
public final class IncludedCellBinding implements ViewBinding {
    @NonNull public final LinearLayout container;
    @NonNull public final CardView innerCard;
    @NonNull public final ImageView imageView;
    @NonNull public final TextView titleText;

    private IncludedCellBinding(@NonNull LinearLayout container, @NonNull CardView innerCard,
                                @NonNull ImageView imageView, @NonNull TextView titleText) {
        this.container = container;
        this.innerCard = innerCard;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return container;
    }

    @NonNull
    public static IncludedCellBinding bind(@NonNull View root) {
        int id = R.id.alarm_card;
        CardView innerCard = root.findViewById(id);
        if (innerCard != null) {
            id = R.id.alarm_icon;
            ImageView imageView = root.findViewById(id);
            if (imageView != null) {
                id = R.id.alarm_text;
                TextView titleText = root.findViewById(id);
                if (titleText != null) {
                    return new IncludedCellBinding((LinearLayout) root, innerCard, imageView, titleText);
                }
            }
        }
        throw new NullPointerException(StringDecoder.decode("").concat(root.getResources().getResourceName(id)));
    }
}
