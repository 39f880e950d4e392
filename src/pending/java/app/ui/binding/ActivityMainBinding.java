package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.orange.widget.master.view.ptr.PtrPullRefreshLayout;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final IncludedLayoutBinding includeBottom;
    @NonNull public final ImageView iconImage;
    @NonNull public final IncludedLayoutBinding includeBuyPro;
    @NonNull public final CardView cardBanner;
    @NonNull public final IncludedItemBinding includeEmpty;
    @NonNull public final IncludedItemBinding includeExpress;
    @NonNull public final IncludedItemBinding includeHot;
    @NonNull public final IncludedItemBinding includeNews;
    @NonNull public final IncludedItemBinding includeWidget;
    @NonNull public final CardView cardTop;
    @NonNull public final RecyclerView recyclerList;
    @NonNull public final IncludedLayoutBinding includeHeader;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final PtrPullRefreshLayout refreshLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView rightText2;
    @NonNull public final TextView rightText3;
    @NonNull public final ConstraintLayout topLayout;
    @NonNull public final IncludedCellBinding cellFirst;
    @NonNull public final IncludedCellBinding cellSecond;
    @NonNull public final IncludedCellBinding cellThird;
    @NonNull public final IncludedCellBinding cellFourth;
    @NonNull public final TextView footerText1;
    @NonNull
    public final TextView footerText2;
    @NonNull public final IncludedLayoutBinding includeFooter;

    // imageView2, textView2 and linearLayout2 are bound by the layout but not kept as fields
    public ActivityMainBinding(@NonNull ConstraintLayout constraintLayout, @NonNull IncludedLayoutBinding included, @NonNull ImageView imageView, @NonNull IncludedLayoutBinding included2, @NonNull CardView cardView, @NonNull IncludedItemBinding item, @NonNull IncludedItemBinding item2, @NonNull IncludedItemBinding item3, @NonNull IncludedItemBinding item4, @NonNull IncludedItemBinding item5, @NonNull CardView cardView2, @NonNull RecyclerView recyclerView, @NonNull IncludedLayoutBinding included3, @NonNull LinearLayout linearLayout, @NonNull ImageView imageView2, @NonNull PtrPullRefreshLayout ptrPullRefreshLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull ConstraintLayout constraintLayout2, @NonNull IncludedCellBinding cell, @NonNull IncludedCellBinding cell2, @NonNull IncludedCellBinding cell3, @NonNull IncludedCellBinding cell4, @NonNull TextView textView5, @NonNull LinearLayout linearLayout2, @NonNull TextView textView6, @NonNull IncludedLayoutBinding included4) {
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
}
