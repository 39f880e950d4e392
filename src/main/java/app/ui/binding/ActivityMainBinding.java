/*
 * Typed binding for the fragment_weather_detail layout. inflate creates the view tree and hands it
 * to bind. bind looks up twenty-eight child views by id and wraps the card, day-row and alarm
 * sections in their own binding classes. It passes everything to the constructor, which keeps all
 * but three of the looked-up views as final fields. A missing id stops binding with a
 * NullPointerException that names that id's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.master.view.ptr.PtrPullRefreshLayout;
import com.orange.widget.weibo.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * This is the inflated view itself, not a child found by id. bind casts it to
     * ConstraintLayout, and getRoot returns it.
     */
    @NonNull public final ConstraintLayout root;
    /**
     * The feel, humidity, aqi and wind sections are held as CardItemBinding objects, built by
     * CardItemBinding.bind on the views found for their ids. Their inner views are reached through
     * those bindings.
     */
    @NonNull public final CardItemBinding feelCard;
    @NonNull public final ImageView backgroundImage;
    @NonNull public final CardItemBinding humidityCard;
    @NonNull public final CardView alarmsCard;
    /**
     * day1 to day5 are DetailRowBinding wrappers, filled in the same order as their ids in bind.
     */
    @NonNull public final DetailRowBinding day1;
    @NonNull public final DetailRowBinding day2;
    @NonNull public final DetailRowBinding day3;
    @NonNull public final DetailRowBinding day4;
    @NonNull public final DetailRowBinding day5;
    @NonNull public final CardView daysCard;
    @NonNull public final RecyclerView hourList;
    @NonNull public final CardItemBinding aqiCard;
    @NonNull public final LinearLayout indexesLayout;
    @NonNull public final PtrPullRefreshLayout refreshLayout;
    @NonNull public final TextView updateText;
    @NonNull public final TextView tempText;
    @NonNull public final TextView weatherText;
    @NonNull public final ConstraintLayout nowLayout;
    /**
     * alarm1 to alarm4 wrap their four views through NestedCardBinding. alarmsCard is kept
     * separately as a bare CardView.
     */
    @NonNull public final NestedCardBinding alarm1;
    @NonNull public final NestedCardBinding alarm2;
    @NonNull public final NestedCardBinding alarm3;
    @NonNull public final NestedCardBinding alarm4;
    @NonNull public final TextView differenceText;
    @NonNull
    public final TextView descText;
    @NonNull public final CardItemBinding windCard;

    // markImage, unitText and indicatorsLayout are bound by the layout but not kept as fields
    public ActivityMainBinding(@NonNull ConstraintLayout root, @NonNull CardItemBinding feelCard, @NonNull ImageView backgroundImage, @NonNull CardItemBinding humidityCard, @NonNull CardView alarmsCard, @NonNull DetailRowBinding day1, @NonNull DetailRowBinding day2, @NonNull DetailRowBinding day3, @NonNull DetailRowBinding day4, @NonNull DetailRowBinding day5, @NonNull CardView daysCard, @NonNull RecyclerView hourList, @NonNull CardItemBinding aqiCard, @NonNull LinearLayout indexesLayout, @NonNull ImageView markImage, @NonNull PtrPullRefreshLayout refreshLayout, @NonNull TextView updateText, @NonNull TextView unitText, @NonNull TextView tempText, @NonNull TextView weatherText, @NonNull ConstraintLayout nowLayout, @NonNull NestedCardBinding alarm1, @NonNull NestedCardBinding alarm2, @NonNull NestedCardBinding alarm3, @NonNull NestedCardBinding alarm4, @NonNull TextView differenceText, @NonNull LinearLayout indicatorsLayout, @NonNull TextView descText, @NonNull CardItemBinding windCard) {
        // After root, the arguments follow the same order as the ids array in bind. The
        // constructor only assigns fields and checks nothing.
        this.root = root;
        this.feelCard = feelCard;
        this.backgroundImage = backgroundImage;
        this.humidityCard = humidityCard;
        this.alarmsCard = alarmsCard;
        this.day1 = day1;
        this.day2 = day2;
        this.day3 = day3;
        this.day4 = day4;
        this.day5 = day5;
        this.daysCard = daysCard;
        this.hourList = hourList;
        this.aqiCard = aqiCard;
        this.indexesLayout = indexesLayout;
        this.refreshLayout = refreshLayout;
        this.updateText = updateText;
        this.tempText = tempText;
        this.weatherText = weatherText;
        this.nowLayout = nowLayout;
        this.alarm1 = alarm1;
        this.alarm2 = alarm2;
        this.alarm3 = alarm3;
        this.alarm4 = alarm4;
        this.differenceText = differenceText;
        this.descText = descText;
        this.windCard = windCard;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }

    // The weather detail page's layout (WeatherDetailFragment is its one user)
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToParent false and added by hand afterwards, so bind
        // always receives the inflated root. If attachToParent is true and parent is null, addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_weather_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View root) {
        // This order is the contract with the constructor call below: v[i] holds the view for
        // ids[i]. Reordering, inserting or removing an id shifts every later index and mis-casts
        // views. For example, v[13] is weather_detail_mark and is passed as markImage.
        int[] ids = {R.id.weather_detail_feel, R.id.weather_detail_background, R.id.weather_detail_humidity,
                R.id.weather_detail_alarms, R.id.weather_detail_day1, R.id.weather_detail_day2, R.id.weather_detail_day3,
                R.id.weather_detail_day4, R.id.weather_detail_day5, R.id.weather_detail_days, R.id.weather_detail_hours,
                R.id.weather_detail_aqi, R.id.weather_detail_indexes, R.id.weather_detail_mark, R.id.weather_detail_refresh,
                R.id.weather_detail_update, R.id.weather_detail_unit, R.id.weather_detail_temp, R.id.weather_detail_weather,
                R.id.weather_detail_now, R.id.weather_detail_alarm1, R.id.weather_detail_alarm2, R.id.weather_detail_alarm3,
                R.id.weather_detail_alarm4, R.id.weather_detail_difference, R.id.weather_detail_indicators,
                R.id.weather_detail_desc, R.id.weather_detail_wind};
        View[] v = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each view is searched for anywhere under root, so ids inside the included sections
            // must still be reachable from root.
            v[i] = root.findViewById(ids[i]);
            if (v[i] == null) {
                // Binding stops at the first missing id. For example, a layout lacking only
                // weather_detail_wind fails at i = 27, and the message is the decoded prefix
                // followed by the full resource name.
                throw new NullPointerException(StringDecoder.decode("").concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The casts are not checked against the layout. A view of another type under one of these
        // ids fails here with ClassCastException, after every lookup has already succeeded. root
        // must also really be a ConstraintLayout.
        return new ActivityMainBinding((ConstraintLayout) root, CardItemBinding.bind(v[0]), (ImageView) v[1],
                CardItemBinding.bind(v[2]), (CardView) v[3], DetailRowBinding.bind(v[4]), DetailRowBinding.bind(v[5]),
                DetailRowBinding.bind(v[6]), DetailRowBinding.bind(v[7]), DetailRowBinding.bind(v[8]), (CardView) v[9],
                (RecyclerView) v[10], CardItemBinding.bind(v[11]), (LinearLayout) v[12], (ImageView) v[13],
                (PtrPullRefreshLayout) v[14], (TextView) v[15], (TextView) v[16], (TextView) v[17], (TextView) v[18],
                (ConstraintLayout) v[19], NestedCardBinding.bind(v[20]), NestedCardBinding.bind(v[21]),
                NestedCardBinding.bind(v[22]), NestedCardBinding.bind(v[23]), (TextView) v[24], (LinearLayout) v[25],
                (TextView) v[26], CardItemBinding.bind(v[27]));
    }
}
