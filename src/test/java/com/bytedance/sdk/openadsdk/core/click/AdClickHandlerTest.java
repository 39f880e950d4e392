package com.bytedance.sdk.openadsdk.core.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;
import com.bytedance.sdk.openadsdk.core.model.TouchEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tap on an ad view: the click handler records the touch and builds the click data from it. */
@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    private Context context;
    private View view;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
        view = new View(context);
    }

    private void tap(AdClickHandler handler) {
        handler.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        handler.onTouch(view, MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 14, 26, 0));
        handler.onClick(view);
    }

    @Test
    public void aTapBuildsTheClickDataAndTellsTheCallback() {
        AdClickHandler handler = new AdClickHandler(context, new AdModel(), "", 1);
        List<Integer> clicks = new ArrayList<>();
        handler.setClickCallback((v, type) -> clicks.add(type));
        handler.setExtraInfo("area");

        tap(handler);

        assertEquals(1, clicks.size());
        assertNotNull(handler.clickInfo);
        assertTrue(handler.clickInfo.toJson().toString().contains("area"));
    }

    @Test
    public void aTapOnAnAdWithMaterialOnAndNoVideoIsHandled() throws Exception {
        AdModel model = new AdModel();
        model.setMaterialConfig(new MaterialConfig(new JSONObject().put("", true))); // enabled, no file
        AdClickHandler handler = new AdClickHandler(context, model, "", 1);
        List<Integer> clicks = new ArrayList<>();
        handler.setClickCallback((v, type) -> clicks.add(type));

        tap(handler);

        assertEquals(1, clicks.size());
        assertNotNull(handler.clickInfo);
    }

    @Test
    public void anExpressViewGetsTheTouchDataInsteadOfAClick() {
        AdClickHandler handler = new AdClickHandler(context, new AdModel(), "", 1);
        List<TouchEvent> events = new ArrayList<>();
        handler.setExpressListener((type, event) -> events.add(event));
        handler.setSecondaryView(view);

        tap(handler);

        assertEquals(1, events.size());
        TouchEvent event = events.get(0);
        assertEquals(10, event.downX);
        assertEquals(20, event.downY);
        assertEquals(14, event.upX);
        assertEquals(26, event.upY);
        assertTrue(event.upTime >= event.downTime);
        assertNull(handler.clickInfo);
    }
}
