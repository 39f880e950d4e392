package com.orange.widget.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.orange.widget.master.activity.list.WidgetListActivity;
import com.orange.widget.master.module.setting.WidgetSettingActivity;
import com.orange.widget.weibo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import app.crypto2.StringDecoder;
import app.storage.MmkvStore;
import app.ui.base.WidgetBase;
import app.ui.dialog.AppWidgetUpdater;
import app.dialog.ImageDialog;
import app.ui.dialog.PromoCardView;
import app.widget.calendar.widget.TimeWidget;
import app.widget.catalog.WidgetCatalog;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the user granted the runtime permissions the screens ask for (their names are hidden: "")
        shadowOf(app).grantPermissions("");
    }

    /** Waits for the update jobs (they run on the IO dispatcher) until the host shows a view for the widget. */
    private View waitForView(int appWidgetId, int viewId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(appWidgetId);
            if (view != null && view.findViewById(viewId) != null) return view;
            Thread.sleep(50);
        }
        return null;
    }

    private RemoteViews viewsOf(WidgetBase provider) throws Exception {
        return BuildersKt.runBlocking(Dispatchers.getUnconfined(), (scope, continuation) -> {
            try {
                return provider.createViews(app, continuation);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void widgetPlacedThroughConfigAndWidgetListShowsItsKind() throws Exception {
        int id = widgets.createWidget(AppWidget.class, R.layout.widget_list_empty);
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putInt(key + id, -1);
        Activity config = Robolectric.buildActivity(AppWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(key, id)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(id, list.getIntExtra(key, -1));

        // until a kind is chosen the widget shows the "pick a kind" view
        AppWidgetUpdater.INSTANCE.startUpdateJob(app, id);
        assertNotNull(waitForView(id, R.id.widget));

        // the catalogue tile of the time widget, as the list's category page lays it out
        WidgetListActivity activity = Robolectric.buildActivity(WidgetListActivity.class, list).setup().get();
        PromoCardView tile = new PromoCardView(activity).configure(id, 100, WidgetCatalog.INSTANCE.getWidgetIconRes(100),
                WidgetCatalog.INSTANCE.getWidgetTitle(100), false, true, false, false);
        tile.performClick();

        assertEquals(100, WidgetCatalog.INSTANCE.getWidgetType(id));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        WidgetBase provider = WidgetCatalog.INSTANCE.createWidgetProvider(WidgetCatalog.INSTANCE.getWidgetType(id));
        assertTrue(provider instanceof TimeWidget);
        provider.setAppWidgetId(id);
        assertEquals(R.layout.t_widget_time, viewsOf(provider).getLayoutId());
    }

    @Test
    public void widgetSettingsLinkIsAnImmutablePendingIntent() {
        // from Android 12 on, with target SDK 34, a PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE is refused
        PendingIntent settings = WidgetCatalog.INSTANCE.createSettingPendingIntent(app, 1, 100);
        assertTrue(shadowOf(settings).isImmutable());
    }

    @Test
    public void refreshAndClickBroadcastsAreImmutablePendingIntents() {
        // the refresh button's broadcast, and the click broadcast a feed row or header sends to AppWidgetReceiver
        assertTrue(shadowOf(AppWidgetReceiver.Companion.createRefreshPendingIntent(app, 1)).isImmutable());
        assertTrue(shadowOf(AppWidgetReceiver.Companion.createPendingIntent(app, "", "")).isImmutable());
    }

    @Test
    public void refreshBroadcastAndWorkerRenderTheWidgetAgain() throws Exception {
        int id = widgets.createWidget(AppWidget.class, R.layout.widget_list_empty);
        int id2 = widgets.createWidget(AppWidget.class, R.layout.widget_list_empty);
        // no kind chosen for either yet, and no update ran lately (the store outlives one test's app)
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putInt(key + id, -1);
        MmkvStore.INSTANCE.putInt(key + id2, -1);
        MmkvStore.INSTANCE.putLong(key, 0L);
        // the refresh broadcast the widgets' refresh buttons send, as its PendingIntent carries it
        Intent refresh = shadowOf(AppWidgetReceiver.Companion.createRefreshPendingIntent(app, id)).getSavedIntent();
        new AppWidgetReceiver().onReceive(app, refresh);
        assertNotNull(waitForView(id, R.id.widget));

        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(AppWidgetUpdateWorker.class));
        assertNotNull(waitForView(id2, R.id.widget));
    }

    @Test
    public void listWidgetServiceServesTheRowsOfItsKind() throws Exception {
        int id = widgets.createWidget(AppWidget.class, R.layout.widget_list_empty);
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putInt(key + id, 300); // the todo list kind
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(AppWidgetServices1.class).create().get()
                .onGetViewFactory(new Intent().putExtra(key, id));
        rows.onCreate();
        // the todo list is kept under the same hidden key as the kind, so it goes in after the factory took the kind
        MmkvStore.INSTANCE.putString(key + id, "[{\"id\":1,\"text\":\"milk\"},{\"id\":2,\"text\":\"bread\",\"checked\":true}]");
        assertEquals(2, rows.getCount());
        assertEquals(R.layout.list_card_todo_single_item, rows.getViewAt(1).getLayoutId());
    }

    @Test
    public void withoutVipTheSixthWidgetAndTheVipKindsAreRefused() throws Exception {
        String key = StringDecoder.decode("");
        MmkvStore.INSTANCE.putBoolean(key, false); // not logged in, so no VIP
        int[] ids = new int[6];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = widgets.createWidget(AppWidget.class, R.layout.widget_list_empty);
            MmkvStore.INSTANCE.putInt(key + ids[i], i < 5 ? 100 : -1);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new PromoCardView(host).configure(ids[5], 101, WidgetCatalog.INSTANCE.getWidgetIconRes(101),
                WidgetCatalog.INSTANCE.getWidgetTitle(101), false, true, false, false).performClick();
        assertEquals(-1, WidgetCatalog.INSTANCE.getWidgetType(ids[5]));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MmkvStore.INSTANCE.putInt(key + ids[0], -1); // room for one more, but kind 7 is for VIP users only
        new PromoCardView(host).configure(ids[0], 7, WidgetCatalog.INSTANCE.getWidgetIconRes(7),
                WidgetCatalog.INSTANCE.getWidgetTitle(7), WidgetCatalog.INSTANCE.isSpecialWidget(7), true, false, false)
                .performClick();
        assertEquals(-1, WidgetCatalog.INSTANCE.getWidgetType(ids[0]));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
    }
}
