package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.weibo.R;

/** View binding of one day row of the weather detail page's forecast (weather_detail_day). */
public final class IncludedItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView totalText;
    @NonNull public final TextView valueText;
    @NonNull public final ImageView statusIcon;
    @NonNull public final TextView countText;
    @NonNull public final TextView nameText;
    @NonNull public final TextView dateText;
    @NonNull public final TextView statusText;
    @NonNull public final TextView timeText;

    private IncludedItemBinding(@NonNull LinearLayout rootView, @NonNull TextView totalText, @NonNull TextView valueText,
                                @NonNull ImageView statusIcon, @NonNull TextView countText, @NonNull TextView nameText,
                                @NonNull TextView dateText, @NonNull TextView statusText, @NonNull TextView timeText) {
        this.rootView = rootView;
        this.totalText = totalText;
        this.valueText = valueText;
        this.statusIcon = statusIcon;
        this.countText = countText;
        this.nameText = nameText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedItemBinding bind(@NonNull View root) {
        int[] ids = {R.id.day_week, R.id.day_date, R.id.day_icon, R.id.day_weather, R.id.day_aqi, R.id.day_high,
                R.id.day_separator, R.id.day_low};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException(StringDecoder.decode("").concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new IncludedItemBinding((LinearLayout) root, (TextView) views[0], (TextView) views[1], (ImageView) views[2],
                (TextView) views[3], (TextView) views[4], (TextView) views[5], (TextView) views[6], (TextView) views[7]);
    }
}
