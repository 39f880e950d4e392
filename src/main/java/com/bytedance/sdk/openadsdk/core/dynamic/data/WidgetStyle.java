/*
 * Holds the visual and layout attributes of one dynamic widget as plain mutable fields: text,
 * colors, font, alignment, size, margins, padding, border, shadow, shape, stacking order and
 * clickability. parseStyle is the factory. It reads every attribute from a JSON object with a
 * fallback, so a missing key yields a default value instead of an exception. WidgetTypeInfo calls
 * parseStyle twice per widget node, once for the style object and once for the click-event object,
 * so this same type also carries event data.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class WidgetStyle {

    private String text;
    private String textColor;
    private String imageUrl;
    private String fontFamily;
    private String textAlign;
    /**
     * maxLines and zIndex are read with optInt and no explicit fallback, so a missing or
     * non-numeric key gives 0.
     */
    private int maxLines;
    private String fontStyle;
    private String textDecoration;
    private String textTransform;
    private String backgroundImage;
    private String borderColor;
    private String borderStyle;
    private String shadow;
    private String shape;

    private String overflow;

    private String backgroundColor;

    private int zIndex;

    /**
     * Width, height, margins, padding and border radius are stored as floats narrowed from the
     * JSON double; each is 0 when its key is absent.
     */
    private float width;

    private float height;

    private float marginTop;

    private float marginLeft;

    private float marginRight;

    private float borderRadius;

    private float paddingTop;

    private float paddingLeft;

    private float paddingRight;

    private float paddingBottom;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * clickable stays false unless the JSON supplies a true value; optBoolean also accepts the
     * strings "true" and "false" in any case.
     */
    private boolean clickable;

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public void setTextTransform(String textTransform) {
        this.textTransform = textTransform;
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getTextDecoration() {
        return textDecoration;
    }


    public String getTextTransform() {
        return textTransform;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }


    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }
    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public  void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Returns null only for a null input. Any non-null object, even an empty one, yields a fully
     * populated instance where every string takes its fallback and every number is 0.
     */
    public static WidgetStyle parseStyle(JSONObject styleJson) {

        if (styleJson == null) {
            return null;
        }

        WidgetStyle widgetStyle = new WidgetStyle();

        // Each string attribute uses optString(key, fallback). The fallback applies when the key
        // is absent, and a numeric or boolean JSON value is returned as its text form.
        widgetStyle.setText(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setTextDecoration(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setTextTransform(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setTextColor(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));

        widgetStyle.setImageUrl(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setFontFamily(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setTextAlign(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setFontStyle(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setBackgroundImage(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setBorderColor(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));

        widgetStyle.setBorderStyle(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        // Shadow and shape fall back to a literal empty string, so an absent key leaves them empty
        // rather than taking a decoded default.
        widgetStyle.setShadow(styleJson.optString(StringDecoder.decode(""), ""));
        widgetStyle.setShape(styleJson.optString(StringDecoder.decode(""), ""));
        widgetStyle.setOverflow(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setBackgroundColor(styleJson.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        // The same rule holds for both int attributes: a value such as 3.7 is truncated by optInt
        // to 3.
        widgetStyle.setZIndex(styleJson.optInt(StringDecoder.decode("")));
        widgetStyle.setMaxLines(styleJson.optInt(StringDecoder.decode("")));

        // optDouble also parses numeric strings, so "12.5" becomes 12.5 after the cast to float. A
        // missing or unparseable value gives the fallback, 0.0.
        widgetStyle.setMarginLeft((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setMarginTop((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setWidth((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setHeight((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setMarginRight((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setBorderRadius((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));

        widgetStyle.setPaddingTop((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setPaddingLeft((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setPaddingRight((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));
        widgetStyle.setPaddingBottom((float) styleJson.optDouble(StringDecoder.decode(""), 0.0f));

        // The event object parsed through this same method usually supplies only a few of these
        // keys; every other attribute on it keeps its default.
        widgetStyle.setClickable(styleJson.optBoolean(StringDecoder.decode(""), false));

        return widgetStyle;
    }

}
