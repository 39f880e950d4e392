package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.orange.widget.weibo.R;

/** View binding of one hour of the weather detail page's hourly forecast (item_hour_forecast). */
public final class HourForecastItemBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final TextView hour;
    @NonNull public final ImageView icon;
    @NonNull public final TextView temp;

    private HourForecastItemBinding(@NonNull LinearLayout root, @NonNull TextView hour, @NonNull ImageView icon, @NonNull TextView temp) {
        this.root = root;
        this.hour = hour;
        this.icon = icon;
        this.temp = temp;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static HourForecastItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_hour_forecast, parent, false);
        if (attachToParent) parent.addView(root);
        return new HourForecastItemBinding((LinearLayout) root, root.findViewById(R.id.hour_forecast_hour),
                root.findViewById(R.id.hour_forecast_icon), root.findViewById(R.id.hour_forecast_temp));
    }
}
