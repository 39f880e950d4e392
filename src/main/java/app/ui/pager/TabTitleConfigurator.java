/*
 * Supplies tab titles to a TabLayoutMediator by position; it keeps no state, so the one shared
 * instance can serve every mediator that uses it.
 */
package app.ui.pager;

import com.google.android.material.tabs.TabLayout;

import app.crypto2.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

//配置分页标题
public final class TabTitleConfigurator implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    /**
     * A single shared instance is enough, because onConfigureTab uses only its arguments.
     */
    public static final TabTitleConfigurator instance = new TabTitleConfigurator();

    //按位置设置相应分页的标题
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(tab, StringDecoder.decode(""));
        String title;
        // Positions 0 to 9 each get their own title, decoded again on every call; for example,
        // position 3 takes the fourth case, while position 10 or a negative position falls to
        // default.
        switch (position) {
            case 0:
                title = StringDecoder.decode("");
                break;
            case 1:
                title = StringDecoder.decode("");
                break;
            case 2:
                title = StringDecoder.decode("");
                break;
            case 3:
                title = StringDecoder.decode("");
                break;
            case 4:
                title = StringDecoder.decode("");
                break;
            case 5:
                title = StringDecoder.decode("");
                break;
            case 6:
                title = StringDecoder.decode("");
                break;
            case 7:
                title = StringDecoder.decode("");
                break;
            case 8:
                title = StringDecoder.decode("");
                break;
            case 9:
                title = StringDecoder.decode("");
                break;
            default:
                // The default sets the title to a literal empty text, so a pager with more than
                // ten pages would show unlabeled tabs from the eleventh on.
                title = "";
                break;
        }
        tab.setText(title);
    }
}
