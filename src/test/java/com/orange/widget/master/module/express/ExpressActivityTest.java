package com.orange.widget.master.module.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.orange.widget.weibo.R;
import com.orange.widget.master.module.express.bean.ExpressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import app.storage.MmkvStore;
import app.widget.express.ExpressWidget;
import stubserver.StubServer;

/** Express tracking: the widget's parcel is looked up on the tracking page and its steps become the widget's list. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivityTest {

    @Test
    public void aTrackedParcelsStepsBecomeTheWidgetsList() throws Exception {
        Path parcel = StubServer.get().dataDir.resolve("express/YT7788");
        Files.createDirectories(parcel);
        Files.write(parcel.resolve("YT7788.txt"), Arrays.asList(
                "2024-05-02 09:10\tDelivered, signed by the front desk",
                "2024-05-01 18:00\tOut for delivery"), StandardCharsets.UTF_8);
        int widgetId = 42;
        // the widget's courier code, number and list all sit under its hidden key ("" + id)
        MmkvStore.INSTANCE.putString("" + widgetId, "YT7788");

        // as the widget's header opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressActivity.class).putExtra("", widgetId);
        ActivityController<ExpressActivity> controller = Robolectric.buildActivity(ExpressActivity.class, intent).setup();
        ExpressActivity activity = controller.get();
        assertEquals(activity.getString(R.string.server_url) + "express?com=YT7788&nu=YT7788",
                shadowOf(activity.binding.webView).getLastLoadedUrl());

        String list = "";
        for (int i = 0; i < 100 && !list.startsWith("["); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = MmkvStore.INSTANCE.getString("" + widgetId, "");
        }
        ExpressBean[] steps = new Gson().fromJson(list, ExpressBean[].class);
        assertEquals(2, steps.length);
        assertEquals(new ExpressBean("2024-05-02 09:10", "Delivered, signed by the front desk"), steps[0]);
        assertEquals(new ExpressBean("2024-05-01 18:00", "Out for delivery"), steps[1]);
        assertTrue(activity.getPollStopped());
        controller.destroy();

        // the widget's rows read that list: the steps are built as rows, but the rows' tint and click
        // background go through setInt with hidden (empty) method names, so a host can't apply them
        ExpressWidget widget = new ExpressWidget();
        widget.setAppWidgetId(widgetId);
        RemoteViews rows = widget.createItemView(0);
        try {
            rows.apply(activity, new FrameLayout(activity));
            fail("the step rows applied although their setInt method names are hidden");
        } catch (RemoteViews.ActionException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("method"));
        }
    }
}
