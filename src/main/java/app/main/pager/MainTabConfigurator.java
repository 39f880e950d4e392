/*
 * Builds the custom view for each tab of the main screen's TabLayout as TabLayoutMediator asks for
 * it. For a position, it inflates item_tab, picks an icon, and sets selected and unselected
 * colours for the icon and the text. It then takes the title from MainActivity.getTabTitle and
 * installs the view on the tab. If the layout lacks rightImg or rightText, it throws a
 * NullPointerException that names the missing id.
 */
package app.main.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.orange.widget.master.module.main.MainActivity;
import com.orange.widget.weibo.R;

import app.common.utils.DrawableUtils;
import app.crypto2.StringDecoder;

import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class MainTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public MainTabConfigurator(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(tab, StringDecoder.decode(""));
        // A fresh view is inflated on every call, so tabs never share views.
        View tabView = mainActivity.getLayoutInflater().inflate(R.layout.item_tab, null, false);
        // missingId holds the id most recently looked up. It starts at rightImg and moves to
        // rightText once the image is found, so the error after the ifs names whichever view was
        // absent.
        int missingId = R.id.rightImg;
        ImageView imageView = (ImageView) tabView.findViewById(R.id.rightImg);
        if (imageView != null) {
            missingId = R.id.rightText;
            TextView textView = (TextView) tabView.findViewById(R.id.rightText);
            if (textView != null) {
                // The inflated root is cast to LinearLayout, so item_tab must have a LinearLayout
                // root or this throws ClassCastException.
                LinearLayout linearLayout = (LinearLayout) tabView;
                StringDecoder.decode("");
                // Position 0 gets ic_hot and position 1 gets ic_widget. Every other position falls
                // through to ic_setting, so a fourth tab would also show the settings icon.
                imageView.setImageResource(position != 0 ? position != 1 ? R.mipmap.ic_setting : R.mipmap.ic_widget : R.mipmap.ic_hot);
                // The first tab uses colorWhite for both icon and text. Other tabs use count_bg2
                // for the icon and count_bg1 for the text. Every tab uses textHint2 as its second
                // colour.
                if (position == 0) {
                    DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                    imageView.setImageTintList(drawableUtils.createColorStateList(android.R.attr.state_selected, ContextCompat.getColor(mainActivity, R.color.colorWhite), 0, ContextCompat.getColor(mainActivity, R.color.textHint2)));
                    textView.setTextColor(drawableUtils.createColorStateList(android.R.attr.state_selected, ContextCompat.getColor(mainActivity, R.color.colorWhite), 0, ContextCompat.getColor(mainActivity, R.color.textHint2)));
                } else {
                    DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                    imageView.setImageTintList(drawableUtils.createColorStateList(android.R.attr.state_selected, ContextCompat.getColor(mainActivity, R.color.count_bg2), 0, ContextCompat.getColor(mainActivity, R.color.textHint2)));
                    textView.setTextColor(drawableUtils.createColorStateList(android.R.attr.state_selected, ContextCompat.getColor(mainActivity, R.color.count_bg1), 0, ContextCompat.getColor(mainActivity, R.color.textHint2)));
                }
                textView.setText(mainActivity.getTabTitle(position));
                Intrinsics.checkNotNullExpressionValue(linearLayout, StringDecoder.decode(""));
                tab.setCustomView(linearLayout);
                return;
            }
        }
        // This is reached only when one of the findViewById calls returned null. getResourceName
        // turns that id into its full resource name for the message.
        String resourceName = tabView.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode("").concat(resourceName));
    }
}
