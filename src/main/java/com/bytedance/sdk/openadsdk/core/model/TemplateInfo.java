/*
 * Describes a downloadable template (id, name, URL, checksum) and its item files, each with a URL,
 * checksum and size. parse builds one from JSON, records the template checksum with TemplateCache,
 * and returns null unless the id, name and URL are all non-empty. parseJson does the same from a
 * string and turns any exception into null. toJson goes the other way and returns a JSON string,
 * or null for an invalid object or on failure. getItems never returns null.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.dynamic.cache.TemplateCache;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateInfo {
    private List<TemplateItem> items;
    private String templateId;
    private String templateMd5;
    private String templateName;
    private String templateUrl;

    public static class TemplateItem {
        private String itemMd5;
        private int itemSize;
        private String itemUrl;

        public String getItemUrl() {
            return this.itemUrl;
        }

        public String getItemMd5() {
            return this.itemMd5;
        }

        public int getItemSize() {
            return this.itemSize;
        }

        /**
         * Two items are equal when both have the same non-null URL; checksum and size are ignored.
         * An item with a null URL is unequal even to itself, and for a non-TemplateItem argument
         * the result falls back to Object identity.
         */
        @Override
        public boolean equals(Object obj) {
            return !(obj instanceof TemplateItem) ? super.equals(obj) : (this.itemUrl == null || !this.itemUrl.equals(((TemplateItem) obj).getItemUrl())) ? false : true;
        }

        public void setItemUrl(String itemUrl) {
            this.itemUrl = itemUrl;
        }

        public void setItemMd5(String itemMd5) {
            this.itemMd5 = itemMd5;
        }

        public void setItemSize(int itemSize) {
            this.itemSize = itemSize;
        }
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public String getTemplateUrl() {
        return this.templateUrl;
    }

    public String getTemplateMd5() {
        return this.templateMd5;
    }

    /**
     * Creates and stores an empty list on first use, and returns the stored list itself so callers
     * can add to it directly.
     */
    public List<TemplateItem> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }

    /**
     * The checksum and the items are not needed for validity.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getTemplateUrl()) && !TextUtils.isEmpty(getTemplateName()) && !TextUtils.isEmpty(getTemplateId());
    }

    public String toJson() {
        if (isValid()) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt(StringDecoder.decode(""), getTemplateId()).putOpt(StringDecoder.decode(""), getTemplateName()).putOpt(StringDecoder.decode(""), getTemplateUrl()).putOpt(StringDecoder.decode(""), getTemplateMd5());
                JSONArray itemArray = new JSONArray();
                if (getItems() != null) {
                    for (TemplateItem templateItem : getItems()) {
                        JSONObject itemJson = new JSONObject();
                        // The size is boxed before putOpt; null URL or checksum values are skipped
                        // by putOpt.
                        itemJson.putOpt(StringDecoder.decode(""), templateItem.getItemUrl()).putOpt(StringDecoder.decode(""), templateItem.getItemMd5()).putOpt(StringDecoder.decode(""), Integer.valueOf(templateItem.getItemSize()));
                        itemArray.put(itemJson);
                    }
                }
                json.putOpt(StringDecoder.decode(""), itemArray);
                // Returns the serialized string, not the object. Any Throwable along the way gives
                // null.
                return json.toString();
            } catch (Throwable th) {
                return null;
            }
        }
        return null;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public void setTemplateMd5(String templateMd5) {
        this.templateMd5 = templateMd5;
    }

    /**
     * A null list becomes a new empty list; any other list is stored by reference.
     */
    public void setItems(List<TemplateItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
    }

    public static TemplateInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setTemplateId(json.optString(StringDecoder.decode("")));
        templateInfo.setTemplateName(json.optString(StringDecoder.decode("")));
        templateInfo.setTemplateUrl(json.optString(StringDecoder.decode("")));
        String templateMd5 = json.optString(StringDecoder.decode(""));
        templateInfo.setTemplateMd5(templateMd5);
        // The checksum is recorded before validation, so it is recorded even when the result below
        // is rejected.
        TemplateCache.recordMd5(templateMd5);
        JSONArray itemArray = json.optJSONArray(StringDecoder.decode(""));
        List<TemplateItem> arrayList = new ArrayList<>();
        // A missing or empty array gives an empty item list, not null.
        if (itemArray != null && itemArray.length() > 0) {
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemJson = itemArray.optJSONObject(i);
                TemplateItem templateItem = new TemplateItem();
                templateItem.setItemUrl(itemJson.optString(StringDecoder.decode("")));
                templateItem.setItemMd5(itemJson.optString(StringDecoder.decode("")));
                templateItem.setItemSize(itemJson.optInt(StringDecoder.decode("")));
                arrayList.add(templateItem);
            }
        }
        templateInfo.setItems(arrayList);
        // JSON with an id and a URL but no name gives "" from optString, so isValid fails and the
        // result is null.
        return templateInfo.isValid() ? templateInfo : null;
    }

    public static TemplateInfo parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Malformed JSON, or any exception thrown inside parse, gives null.
            return parse(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
