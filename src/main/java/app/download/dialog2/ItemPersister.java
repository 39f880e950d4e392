/*
 * Serializes the download list into one JSON object keyed by each item's modelId. It writes that
 * object as a string under the given preferences file and key, the format DownloadDialogManager's
 * constructor reads back.
 */
package app.download.dialog2;

import android.content.Context;

import app.ad.download.core.manager.ActionDialog;
import app.download.model.DownloadInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ItemPersister {
    public void saveItems(String cacheName, String itemsKey, CopyOnWriteArrayList<DownloadInfo> items) {
        if (items == null)
            return;
        JSONObject json = new JSONObject();
        try {
            for (DownloadInfo item : items) {
                if (item == null)
                    continue;
                // Items sharing a modelId overwrite each other, so only the last one survives. An
                // exception ends the loop, but whatever was put so far is still written below.
                json.put(String.valueOf(item.modelId), item.toJson());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionDialog.getAppContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit().putString(itemsKey, json.toString()).apply();
    }
}
