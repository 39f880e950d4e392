package com.orange.widget.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.orange.widget.master.activity.SplashActivity;
import com.orange.widget.master.module.main.MainActivity;
import com.orange.widget.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the app starts its next activity (the splash works on other threads too). */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherIntentOpensTheMainScreenWithItsThreeTabs() throws Exception {
        StubServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // the user grants the runtime permissions every screen asks for (their names are hidden: "")
        shadowOf(app).grantPermissions("");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        Intent next = nextStartedActivity(app);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
