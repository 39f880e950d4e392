package com.orange.widget.master.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;

import com.orange.widget.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypto2.StringDecoder;
import app.storage.MmkvStore;
import app.ui.base.WidgetBase;
import app.widget.catalog.WidgetCatalog;
import battery.util.BatteryHelper;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    @Test
    public void batteryBroadcastReachesTheServiceReceiverAndTheBatteryWidgetDrawsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.widget_list_empty);
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putInt(key + id, 502);

        // settings row 1 starts the foreground service, which registers the battery receiver
        Robolectric.buildService(ForegroundServices.class).create();
        // the battery broadcast as the receiver names its action and extras (hidden: "")
        app.sendBroadcast(new Intent(key).putExtra(key, 57));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(57, BatteryHelper.INSTANCE.loadBattery().getLevel());
        WidgetBase provider = WidgetCatalog.INSTANCE.createWidgetProvider(WidgetCatalog.INSTANCE.getWidgetType(id));
        provider.setAppWidgetId(id);
        provider.setWidgetType(502);
        RemoteViews views = BuildersKt.runBlocking(Dispatchers.getUnconfined(), (scope, continuation) -> {
            try {
                return provider.createViews(app, continuation);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(R.layout.appwidget_battery_detail, views.getLayoutId());
    }
}
