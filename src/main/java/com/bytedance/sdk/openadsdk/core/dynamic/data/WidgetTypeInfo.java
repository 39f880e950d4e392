/*
 * Describes one widget node by name, version, style and click-event style, and maps the name to a
 * small integer category through the static WIDGET_TYPES table. parseWidget fills an existing
 * instance from JSON, reusing WidgetStyle.parseStyle for both the style and the event objects.
 * getWidgetType performs the lookup: an empty or unknown name gives 0, and one specific name is
 * first suffixed with the version before it is looked up.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WidgetTypeInfo {

    private String widgetName;
    private String widgetVersion;
    private WidgetStyle widgetStyle;
    private WidgetStyle widgetEvent;

    /**
     * The table is public, mutable and shared by all instances, and it is filled once in the
     * static initializer. Many names share a category; for example, three names map to 3. The
     * values used here range from 0 through 7. A key that is put twice keeps only its last value.
     */
    public static final Map<String, Integer> WIDGET_TYPES = new HashMap<>();

    static {
        WIDGET_TYPES.put(StringDecoder.decode(""), 0);
        WIDGET_TYPES.put(StringDecoder.decode(""), 0);
        WIDGET_TYPES.put(StringDecoder.decode(""), 0);
        WIDGET_TYPES.put(StringDecoder.decode(""), 0);
        WIDGET_TYPES.put(StringDecoder.decode(""), 0);


        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);
        WIDGET_TYPES.put(StringDecoder.decode(""), 1);

        WIDGET_TYPES.put(StringDecoder.decode(""), 4);
        WIDGET_TYPES.put(StringDecoder.decode(""), 5);
        WIDGET_TYPES.put(StringDecoder.decode(""), 6);

        WIDGET_TYPES.put(StringDecoder.decode(""), 3);
        WIDGET_TYPES.put(StringDecoder.decode(""), 3);
        WIDGET_TYPES.put(StringDecoder.decode(""), 3);


        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);
        WIDGET_TYPES.put(StringDecoder.decode(""), 2);

        WIDGET_TYPES.put(StringDecoder.decode(""), 6);
        WIDGET_TYPES.put(StringDecoder.decode(""), 7);
        WIDGET_TYPES.put(StringDecoder.decode(""), 7);
    }

    /**
     * The method mutates widgetName. For the special name with version "2", the name becomes that
     * name plus "2", and that combined key is looked up. A later call no longer matches the
     * special name, so the suffix is not added twice. A null version appends the text "null".
     */
    public int getWidgetType() {
        if (TextUtils.isEmpty(widgetName))
            return 0;

        // this widget name is resolved together with its version
        if (widgetName.equals(StringDecoder.decode(""))) {
            widgetName = widgetName + widgetVersion;
        }

        // The null check comes before unboxing, so a name missing from the table returns 0 instead
        // of throwing a NullPointerException.
        if (WIDGET_TYPES.get(widgetName) != null)
            return WIDGET_TYPES.get(widgetName);
        return 0;
    }

    public String getVersion() {
        return widgetVersion;
    }

    public WidgetStyle getStyle() {
        return widgetStyle;
    }

    public WidgetStyle getEvent() {
        return widgetEvent;
    }

    public void setVersion(String version) {
        this.widgetVersion = version;
    }

    public void setEvent(WidgetStyle widgetEvent) {
        this.widgetEvent = widgetEvent;
    }

    public void setWidgetType(String widgetType) {
        this.widgetName = widgetType;
    }

    public void setStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Does nothing if either argument is null. Otherwise it overwrites all four fields. A missing
     * style or event object becomes a null WidgetStyle, because optJSONObject returns null and
     * parseStyle passes that null through.
     */
    public static void parseWidget(JSONObject jsonObject, WidgetTypeInfo widgetTypeInfo) {

        if (jsonObject == null || widgetTypeInfo == null) {
            return;
        }

        widgetTypeInfo.setWidgetType(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        // With no fallback given, optString returns an empty string for a missing version. That
        // empty string is what getWidgetType would append.
        widgetTypeInfo.setVersion(jsonObject.optString(StringDecoder.decode("")));

        WidgetStyle style = WidgetStyle.parseStyle(jsonObject.optJSONObject(StringDecoder.decode("")));
        WidgetStyle onClick = WidgetStyle.parseStyle(jsonObject.optJSONObject(StringDecoder.decode("")));
        widgetTypeInfo.setStyle(style);
        widgetTypeInfo.setEvent(onClick);
    }
}
