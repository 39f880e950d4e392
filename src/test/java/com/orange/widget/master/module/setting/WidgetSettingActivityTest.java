package com.orange.widget.master.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.common.widget.setting.SettingView;
import com.lanlelin.common.widget.stepper.StepperView;
import com.orange.widget.master.module.app.ChooseAppActivity;
import com.orange.widget.master.module.user.VipActivity;
import com.orange.widget.master.widget.AppWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.BaseDialog;
import app.dialog.ColorPickerDialog;
import app.setting.ShowDialogListener;
import app.storage.MmkvStore;
import app.ui.binding.ProgressSettingBinding;
import app.widget.catalog.WidgetCatalog;
import app.widget.catalog.WidgetStyles;
import stubserver.StubServer;

/**
 * The widget settings screen. Its extras (widget id, kind) and every row's key are hidden strings (""):
 * the two extras are one key, so the screen edits the keys of the widget whose id is the kind number,
 * and the rows, the widget's kind and the launch counter each share one key.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingActivityTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        StubServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("");
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** A widget placed on the home screen: bound to the app's provider, its kind stored as the list screen stores it. */
    private void place(int widgetId, int kind) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, AppWidget.class);
        widgets.addBoundWidget(widgetId, info);
        MmkvStore.INSTANCE.putInt("" + widgetId, kind);
    }

    /** Opens the screen as the widget tile and the widget's own click do. */
    private ActivityController<WidgetSettingActivity> open(int widgetId, int kind) {
        Intent intent = WidgetCatalog.INSTANCE.createSettingIntent(app, widgetId, kind);
        ActivityController<WidgetSettingActivity> controller =
                Robolectric.buildActivity(WidgetSettingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ProgressSettingBinding binding(WidgetSettingActivity activity) {
        return (ProgressSettingBinding) activity.getBinding();
    }

    /** The row of the given id, laid out on a screen tall enough for every row. */
    private static View row(SettingView list, int itemId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getItems().size(); i++) {
            if (list.getItems().get(i).itemId == itemId) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull(holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    private static View findWithListener(View view, Class<?> listenerClass) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listenerClass.isInstance(listener)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWithListener(group.getChildAt(i), listenerClass);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void opensForAPlacedWidgetOfEachGroup() {
        int[] kinds = {1, 100, 204, 300, 400, 500, 600, 700, 10000};
        for (int kind : kinds) {
            MmkvStore.INSTANCE.putInt("", 0); // the launch counter: a first open
            place(kind, kind);
            ActivityController<WidgetSettingActivity> controller = open(kind, kind);
            WidgetSettingActivity activity = controller.get();
            ProgressSettingBinding b = binding(activity);
            assertEquals(kind, activity.getItemId());
            assertEquals(View.VISIBLE, b.container.getVisibility());
            assertTrue("rows of kind " + kind, b.setting.getItems().size() > 1);
            assertEquals(b.setting.getItems().size(), b.setting.getItemAdapter().getItemCount());
            controller.destroy();
        }
    }

    @Test
    public void aColourASizeAndASwitchAreSavedUnderTheKeyTheWidgetReads() throws Exception {
        int countDown = 102;
        place(countDown, countDown);
        ActivityController<WidgetSettingActivity> controller = open(countDown, countDown);
        SettingView list = binding(controller.get()).setting;

        // colour: the background colour row opens the picker; a typed colour confirmed with the positive button
        row(list, 2).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.getSliderBinding().inputField.setText("FF112233");
        picker.getBinding().positiveButton.performClick();
        assertEquals(0xFF112233, WidgetStyles.INSTANCE.getColor(countDown, 0));

        // size: the text size stepper one step up
        StepperView stepper = row(list, 6).findViewById(com.orange.widget.weibo.R.id.setting_stepper);
        ((ViewGroup) stepper).getChildAt(2).performClick();
        assertEquals(15f, WidgetStyles.INSTANCE.getTextSize(countDown, 14f), 0f);

        // switch: the row flips its switch (on by default)
        row(list, 8).performClick();
        assertFalse(MmkvStore.INSTANCE.getBoolean("" + countDown, true));
    }

    @Test
    public void cancellingTheAppChooserKeepsTheAppChosenBefore() {
        int battery = 500;
        place(battery, battery);
        WidgetSettingActivity activity = open(battery, battery).get();
        MmkvStore.INSTANCE.putString("" + battery, "org.example.notes"); // the app chosen earlier

        row(binding(activity).setting, 99).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAppActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null); // back pressed, no app chosen
        assertEquals("org.example.notes", MmkvStore.INSTANCE.getString("" + battery, ""));
    }

    @Test
    public void theSixthOpenByANonVipUserShowsTheLockAndItsUnlockButtonOpensVip() {
        place(1, 1);
        MmkvStore.INSTANCE.putInt("", 0);
        for (int open = 1; open <= 5; open++) {
            ActivityController<WidgetSettingActivity> controller = open(1, 1);
            assertEquals(View.VISIBLE, binding(controller.get()).container.getVisibility());
            controller.destroy();
        }
        WidgetSettingActivity locked = open(1, 1).get();
        assertEquals(View.GONE, binding(locked).container.getVisibility());

        View unlock = findWithListener(locked.getWindow().getDecorView(), ShowDialogListener.class);
        assertNotNull(unlock);
        unlock.performClick();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.getBinding().positiveButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }
}
