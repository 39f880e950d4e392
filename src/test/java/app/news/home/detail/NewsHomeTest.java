package app.news.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.widget.master.activity.TransitActivity;
import com.orange.widget.master.module.main.MainActivity;
import com.orange.widget.master.module.news.bean.NewsBean;
import com.orange.widget.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.crypto2.StringDecoder;
import app.storage.MmkvStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    /** The row views the category page shows, once its load has ended (it runs on the IO dispatcher). */
    private static RecyclerView listOf(MainActivity main, int category) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsDetailFragment && ((NewsDetailFragment) f).getCategory() == category) {
                    RecyclerView list = f.requireView().findViewById(R.id.recycler_list);
                    if (list.getChildCount() > 0) return list;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newsTabListsEachCategoryAndATapOpensTheItemThroughTransit() throws Exception {
        StubServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("");
        // Each category's list as its fetch caches it (cache key: a hidden prefix, empty here, + category).
        // The sources themselves can't be read (hidden selectors, request method and charset), so the
        // lists come from this cache.
        int[] categories = {0, 1, 6, 2, 3, 7, 4, 5};
        for (int c : categories) {
            MmkvStore.INSTANCE.putString(StringDecoder.decode("") + c, new Gson().toJson(Arrays.asList(
                    new NewsBean("Story " + c, "Summary " + c, "key" + c, "", 120), new NewsBean("Second " + c, "", "", "", 0))));
        }
        // the news tab is tab 0 (the tab extra's name is hidden)
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(StringDecoder.decode(""), 0)).setup().get();

        for (int c : categories) {
            RecyclerView list = listOf(main, c);
            assertNotNull("category " + c, list);
            assertEquals(2, list.getAdapter().getItemCount());
            View first = list.getChildAt(0);
            assertEquals("Story " + c, ((TextView) first.findViewById(R.id.news_item_title)).getText().toString());
            assertEquals("1", ((TextView) first.findViewById(R.id.page_subtitle_text)).getText().toString());
            assertEquals("120", ((TextView) first.findViewById(R.id.news_item_heat)).getText().toString());
        }

        while (shadowOf(app).getNextStartedActivity() != null) { /* the start's own screens */ }
        listOf(main, 0).getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TransitActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
