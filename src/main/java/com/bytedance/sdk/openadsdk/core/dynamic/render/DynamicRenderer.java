/*
 * A builder that assembles a dynamic ad view. Callers set the slot, render type, ad model,
 * template id, page name, extra JSON and render listener, then call render. render serializes a
 * payload of the extra JSON, ad info and device info, hands it to WidgetLoader, and rebuilds the
 * WidgetNode tree that comes back as DynamicBaseWidget objects under the DynamicRootView. The
 * outcome is reported through the root view's onRenderSuccess or onRenderFail. The setters that
 * feed the payload must run before render, because the payload is built only when render is
 * called.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.dynamic.data.AdInfoJson;
import com.bytedance.sdk.openadsdk.core.dynamic.data.DeviceInfoJson;
import com.bytedance.sdk.openadsdk.core.dynamic.data.WidgetNode;
import com.bytedance.sdk.openadsdk.core.dynamic.loader.WidgetLoader;
import com.bytedance.sdk.openadsdk.core.dynamic.click.DynamicBuilder;
import com.bytedance.sdk.openadsdk.core.dynamic.click.DynamicLoadListener;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidgetImp;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicRootView;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.cache3.StatsCollector;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.theme.ThemeStatusBroadcastReceiver;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class DynamicRenderer implements DynamicBuilder {

    private Context context;
    private DynamicRootView rootView;
    private AdModel adModel;
    private WidgetLoader widgetLoader;
    private String slotId;
    private int renderType;
    private String templateId;
    private JSONObject extraJson;
    private String pageName;

    /**
     * The root view and the loader are created here, so getRootView returns a view before render
     * runs, and setRenderListener can forward to it at any time.
     */
    public DynamicRenderer(final Context context, final ThemeStatusBroadcastReceiver themeStatusBroadcastReceiver) {
        this.context = context;
        rootView = new DynamicRootView(context, themeStatusBroadcastReceiver);

        widgetLoader = new WidgetLoader(this.context);
    }


    /**
     * Returns an empty object when no settings are available. Otherwise it reads the template
     * count, the limit flag and the intercept flag keyed by an int derived from templateId, plus
     * the dislike flag and page count from the ad model. Any exception stops the remaining puts
     * and leaves a partial object.
     */
    private JSONObject buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();

        if (AppContextHolder.getSettings() != null) {
            try {
                // The same int is used in string form for the first two settings lookups and as an
                // int for isIntercept.
                int adAppId = AdCommonUtils.getJsonIntField(templateId);
                int templateCount = AppContextHolder.getSettings().getTemplateCount(String.valueOf(adAppId));
                boolean templateCountLimit = AppContextHolder.getSettings().isTemplateCountLimit(String.valueOf(adAppId));
                boolean isIntercept = AppContextHolder.getSettings().isIntercept(adAppId);
                deviceJson.put(StringDecoder.decode(""), isIntercept);
                deviceJson.put(StringDecoder.decode(""), templateCount);
                deviceJson.put(StringDecoder.decode(""), templateCountLimit);
                // A null ad model yields false for the dislike flag and 0 for the page count
                // instead of throwing.
                deviceJson.put(StringDecoder.decode(""), adModel != null && adModel.isDislikeEnabled());
                deviceJson.put(StringDecoder.decode(""), adModel != null ? adModel.getPageCount() : 0);
            } catch (Exception ignored) {
            }
        }

        return deviceJson;
    }

    @Override
    public DynamicBuilder setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    @Override
    public DynamicBuilder setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    @Override
    public DynamicBuilder setAdModel(AdModel adModel) {
        this.adModel = adModel;
        return this;
    }

    @Override
    public DynamicBuilder setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    @Override
    public DynamicBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * extraJson is modified in place: the device object is added to the caller's own JSON object,
     * so the caller sees it after render.
     */
    private String buildExtraJson() {
        JSONObject extra = new JSONObject();

        try {
            if (extraJson != null) {
                extraJson.put(StringDecoder.decode(""), buildDeviceJson());
            }
            // A null extraJson leaves this key out of the payload, because JSONObject.put with a
            // null value removes the mapping.
            extra.put(StringDecoder.decode(""), extraJson);
            // AdInfoJson accepts a null adModel and then contributes an empty object.
            JSONObject adInfo = new AdInfoJson(this.adModel).toJson();
            extra.put(StringDecoder.decode(""), adInfo);
            JSONObject deviceInfo = new DeviceInfoJson().toJson();
            extra.put(StringDecoder.decode(""), deviceInfo);
        } catch (Exception e) {

        }
        // The payload is returned as a string even if building stopped early, so the loader may
        // receive a partial payload.
        return extra.toString();
    }

    @Override
    public DynamicBuilder setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    @Override
    public DynamicBuilder setRenderListener(ExpressClickHandler renderListener) {
        rootView.setRenderListener(renderListener);
        return this;
    }

    @Override
    public DynamicBuilder setEventListener(StatsCollector eventListener) {
        return this;
    }

    public DynamicBuilder setWebView(SSWebView webView) {
        return this;
    }

    @Override
    public DynamicBuilder setWebViewForBind(SSWebView webViewForBind) {
        return this;
    }


    public DynamicRootView getRootView() {
        return rootView;
    }

    /**
     * The listener is registered before load is called, so the loader already has it when it
     * reports a result.
     */
    public void render() {
        widgetLoader.setLoadListener(new DynamicLoadListener() {
            @Override
            public void onLoaded(final WidgetNode node) {

                // Widget construction is posted to the main looper regardless of which thread
                // calls onLoaded.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderWidgets(node);
                    }
                });
            }
        });
        widgetLoader.load(buildExtraJson());
    }

    /**
     * Both a null tree and any exception while building end in onRenderFail. Because
     * setDynamicBaseWidget runs only after every child is bound, a failure partway through never
     * hands a partial tree to the root view.
     */
    private void renderWidgets(WidgetNode rootWidget) {

        if (rootWidget == null) {
            rootView.onRenderFail();
            return;
        }

        try {
            DynamicBaseWidgetImp rootWidgetImpl = new DynamicBaseWidgetImp(this.context, this.rootView, rootWidget);
            bindChildWidgets(rootWidget, rootWidgetImpl);
            rootView.setDynamicBaseWidget(rootWidgetImpl);
            rootView.onRenderSuccess();
        } catch (Exception e) {
            rootView.onRenderFail();
        }
    }

    /**
     * Builds the tree depth-first. Each child is created through WidgetFactory, fully built with
     * its own subtree, and then attached to its parent in list order. Null children are skipped.
     * Only the root is built directly as DynamicBaseWidgetImp, and the recursion depth equals the
     * depth of the node tree.
     */
    private void bindChildWidgets(WidgetNode parentWidget, DynamicBaseWidget parectWidgetImpl) {

        if (parentWidget == null || parectWidgetImpl == null)
            return;

        if (parentWidget.getChildren() == null)
            return;

        if (parentWidget.getChildren().size() <= 0) {
            return;
        }

        for (WidgetNode node : parentWidget.getChildren()) {
            if (node == null)
                continue;

            DynamicBaseWidget childWidgetImpl = WidgetFactory.createWidget(context, rootView, node);

            bindChildWidgets(node, childWidgetImpl);

            parectWidgetImpl.addChildWidget(childWidgetImpl);
        }
    }
}
