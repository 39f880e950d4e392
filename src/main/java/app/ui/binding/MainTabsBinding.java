/*
 * Holds the views of a screen with a ConstraintLayout root: four image buttons, a title text, a
 * count text, a TabLayout and a ViewPager2. It offers no lookup or inflate method, so a caller
 * builds it through the constructor, and getRoot gives back the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

//主程序Tab页面视图绑定
public final class MainTabsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView searchButton;

    @NonNull
    public final ImageView menuButton;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Several arguments share a type, so the compiler cannot catch a swap of two ImageView or two
     * TextView arguments; such a swap would leave searchButton, say, pointing at the menu view.
     */
    public MainTabsBinding(@NonNull ConstraintLayout rootView, @NonNull View headerContainer,
                           @NonNull ImageView searchButton, @NonNull ImageView menuButton,
                           @NonNull ImageView backButton, @NonNull ImageView moreButton,
                           @NonNull TextView titleText, @NonNull TabLayout tabLayout,
                           @NonNull TextView countText, @NonNull LinearLayout footer,
                           @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.searchButton = searchButton;
        this.menuButton = menuButton;
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.countText = countText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
