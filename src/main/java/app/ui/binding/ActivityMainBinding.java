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
    @NonNull public final ConstraintLayout root;
    @NonNull public final CardItemBinding includeBottom;
    @NonNull public final ImageView iconImage;
    @NonNull public final CardItemBinding includeBuyPro;
    @NonNull public final CardView cardBanner;
    @NonNull public final DetailRowBinding includeEmpty;
    @NonNull public final DetailRowBinding includeExpress;
    @NonNull public final DetailRowBinding includeHot;
    @NonNull public final DetailRowBinding includeNews;
    @NonNull public final DetailRowBinding includeWidget;
    @NonNull public final CardView cardTop;
    @NonNull public final RecyclerView recyclerList;
    @NonNull public final CardItemBinding includeHeader;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final PtrPullRefreshLayout refreshLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView rightText2;
    @NonNull public final TextView rightText3;
    @NonNull public final ConstraintLayout topLayout;
    @NonNull public final NestedCardBinding cellFirst;
    @NonNull public final NestedCardBinding cellSecond;
    @NonNull public final NestedCardBinding cellThird;
    @NonNull public final NestedCardBinding cellFourth;
    @NonNull public final TextView footerText1;
    @NonNull
    public final TextView footerText2;
    @NonNull public final CardItemBinding includeFooter;

    // imageView2, textView2 and linearLayout2 are bound by the layout but not kept as fields
    public ActivityMainBinding(@NonNull ConstraintLayout constraintLayout, @NonNull CardItemBinding included, @NonNull ImageView imageView, @NonNull CardItemBinding included2, @NonNull CardView cardView, @NonNull DetailRowBinding item, @NonNull DetailRowBinding item2, @NonNull DetailRowBinding item3, @NonNull DetailRowBinding item4, @NonNull DetailRowBinding item5, @NonNull CardView cardView2, @NonNull RecyclerView recyclerView, @NonNull CardItemBinding included3, @NonNull LinearLayout linearLayout, @NonNull ImageView imageView2, @NonNull PtrPullRefreshLayout ptrPullRefreshLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull ConstraintLayout constraintLayout2, @NonNull NestedCardBinding cell, @NonNull NestedCardBinding cell2, @NonNull NestedCardBinding cell3, @NonNull NestedCardBinding cell4, @NonNull TextView textView5, @NonNull LinearLayout linearLayout2, @NonNull TextView textView6, @NonNull CardItemBinding included4) {
        this.root = constraintLayout;
        this.includeBottom = included;
        this.iconImage = imageView;
        this.includeBuyPro = included2;
        this.cardBanner = cardView;
        this.includeEmpty = item;
        this.includeExpress = item2;
        this.includeHot = item3;
        this.includeNews = item4;
        this.includeWidget = item5;
        this.cardTop = cardView2;
        this.recyclerList = recyclerView;
        this.includeHeader = included3;
        this.contentLayout = linearLayout;
        this.refreshLayout = ptrPullRefreshLayout;
        this.titleText = textView;
        this.rightText2 = textView3;
        this.rightText3 = textView4;
        this.topLayout = constraintLayout2;
        this.cellFirst = cell;
        this.cellSecond = cell2;
        this.cellThird = cell3;
        this.cellFourth = cell4;
        this.footerText1 = textView5;
        this.footerText2 = textView6;
        this.includeFooter = included4;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }

    // The weather detail page's layout (WeatherDetailFragment is its one user)
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_weather_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View root) {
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
            v[i] = root.findViewById(ids[i]);
            if (v[i] == null) {
                throw new NullPointerException(StringDecoder.decode("").concat(root.getResources().getResourceName(ids[i])));
            }
        }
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
