package app.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.orange.widget.master.activity.list.WidgetListActivity;
import com.orange.widget.master.module.report.ReportActivity;
import com.orange.widget.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget list's last tab (after the nine catalogue pages) holds the button that opens the report screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetListReportTabTest {

    @Test
    public void lastTabOpensTheReportScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("");
        WidgetListActivity activity = Robolectric.buildActivity(WidgetListActivity.class,
                new Intent(app, WidgetListActivity.class).putExtra("", 7)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.news_home_tabs);
        assertEquals(10, tabs.getTabCount());

        ViewPager2 pager = activity.findViewById(R.id.news_home_pager);
        pager.setCurrentItem(9, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = activity.findViewById(R.id.fragment_button_report);
        assertNotNull(button);
        button.performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
