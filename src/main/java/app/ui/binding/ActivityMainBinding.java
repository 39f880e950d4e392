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

import com.orange.widget.master.view.ptr.PtrPullRefreshLayout;
import com.orange.widget.weibo.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final CardItemBinding includeBottom;
    @NonNull public final ImageView logo;
    @NonNull public final CardItemBinding includeTop;
    @NonNull public final CardView cardBanner;
    @NonNull public final DetailRowBinding tabHot;
    @NonNull public final DetailRowBinding tabWidget;
    @NonNull public final DetailRowBinding tabSetting;
    @NonNull public final DetailRowBinding tabExtra;
    @NonNull public final DetailRowBinding tabMore;
    @NonNull public final CardView cardTop;
    @NonNull public final RecyclerView recyclerList;
    @NonNull public final CardItemBinding includeEmpty;
    @NonNull public final LinearLayout layoutContent;
    @NonNull public final PtrPullRefreshLayout refreshLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView labelLeft;
    @NonNull public final TextView labelRight;
    @NonNull public final ConstraintLayout rootContainer;
    @NonNull public final NestedCardBinding itemOne;
    @NonNull public final NestedCardBinding itemTwo;
    @NonNull public final NestedCardBinding itemThree;
    @NonNull public final NestedCardBinding itemFour;
    @NonNull public final TextView hintText;
    @NonNull
    public final TextView subtitleText;
    @NonNull public final CardItemBinding includeFooter;

    // imageView2, textView2 and linearLayout2 are bound by the layout but not kept as fields
    public ActivityMainBinding(@NonNull ConstraintLayout constraintLayout, @NonNull CardItemBinding included, @NonNull ImageView imageView, @NonNull CardItemBinding included2, @NonNull CardView cardView, @NonNull DetailRowBinding item, @NonNull DetailRowBinding item2, @NonNull DetailRowBinding item3, @NonNull DetailRowBinding item4, @NonNull DetailRowBinding item5, @NonNull CardView cardView2, @NonNull RecyclerView recyclerView, @NonNull CardItemBinding included3, @NonNull LinearLayout linearLayout, @NonNull ImageView imageView2, @NonNull PtrPullRefreshLayout ptrPullRefreshLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull ConstraintLayout constraintLayout2, @NonNull NestedCardBinding cell, @NonNull NestedCardBinding cell2, @NonNull NestedCardBinding cell3, @NonNull NestedCardBinding cell4, @NonNull TextView textView5, @NonNull LinearLayout linearLayout2, @NonNull TextView textView6, @NonNull CardItemBinding included4) {
        this.root = constraintLayout;
        this.includeBottom = included;
        this.logo = imageView;
        this.includeTop = included2;
        this.cardBanner = cardView;
        this.tabHot = item;
        this.tabWidget = item2;
        this.tabSetting = item3;
        this.tabExtra = item4;
        this.tabMore = item5;
        this.cardTop = cardView2;
        this.recyclerList = recyclerView;
        this.includeEmpty = included3;
        this.layoutContent = linearLayout;
        this.refreshLayout = ptrPullRefreshLayout;
        this.titleText = textView;
        this.labelLeft = textView3;
        this.labelRight = textView4;
        this.rootContainer = constraintLayout2;
        this.itemOne = cell;
        this.itemTwo = cell2;
        this.itemThree = cell3;
        this.itemFour = cell4;
        this.hintText = textView5;
        this.subtitleText = textView6;
        this.includeFooter = included4;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View root) {
        return new ActivityMainBinding((ConstraintLayout) root, CardItemBinding.bind(root.findViewById(R.id.includeBottom)),
                root.findViewById(R.id.logo), CardItemBinding.bind(root.findViewById(R.id.includeTop)), root.findViewById(R.id.cardBanner),
                DetailRowBinding.bind(root.findViewById(R.id.tabHot)), DetailRowBinding.bind(root.findViewById(R.id.tabWidget)),
                DetailRowBinding.bind(root.findViewById(R.id.tabSetting)), DetailRowBinding.bind(root.findViewById(R.id.tabExtra)),
                DetailRowBinding.bind(root.findViewById(R.id.tabMore)), root.findViewById(R.id.cardTop), root.findViewById(R.id.recyclerList),
                CardItemBinding.bind(root.findViewById(R.id.includeEmpty)), root.findViewById(R.id.layoutContent), root.findViewById(R.id.weatherIcon),
                root.findViewById(R.id.refreshLayout), root.findViewById(R.id.titleText), root.findViewById(R.id.weatherUnit),
                root.findViewById(R.id.labelLeft), root.findViewById(R.id.labelRight), root.findViewById(R.id.rootContainer),
                NestedCardBinding.bind(root.findViewById(R.id.itemOne)), NestedCardBinding.bind(root.findViewById(R.id.itemTwo)),
                NestedCardBinding.bind(root.findViewById(R.id.itemThree)), NestedCardBinding.bind(root.findViewById(R.id.itemFour)),
                root.findViewById(R.id.hintText), root.findViewById(R.id.alarmList), root.findViewById(R.id.subtitleText),
                CardItemBinding.bind(root.findViewById(R.id.includeFooter)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
