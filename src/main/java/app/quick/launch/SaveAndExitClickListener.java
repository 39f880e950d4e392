/*
 * Click handler for QuickLaunchActivity that saves when a slot is selected. It writes the selected
 * beans as Gson JSON to MmkvStore under a slot-specific key. It also stores a second slot-keyed
 * entry built from the selection count. Then it sets result 1 and finishes the activity.
 */
package app.quick.launch;

import android.view.View;

import app.crypto2.StringDecoder;
import app.common.utils.GsonHolder;
import app.storage.MmkvStore;

import com.orange.widget.master.module.quick.QuickLaunchActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SaveAndExitClickListener implements View.OnClickListener {
    public final QuickLaunchActivity activity;

    @Override
    public final void onClick(View view) {
        QuickLaunchActivity activity = this.activity;
        // A slotIndex of -1 means no slot, so nothing is saved, but the activity still finishes
        // with result 1.
        if (activity.slotIndex != -1) {
            List list = CollectionsKt.toList(activity.selectedBeans);
            MmkvStore mmkvStore = MmkvStore.INSTANCE;
            // Each key is a decoded prefix followed by the slot index, so every slot gets its own
            // pair of entries.
            String key = StringDecoder.decode("")
                    + activity.slotIndex;
            GsonHolder gsonHolder = GsonHolder.INSTANCE;
            String json = gsonHolder.getGson().toJson(list);
            mmkvStore.putString(key, json);
            mmkvStore.putString(
                    StringDecoder.decode("")
                            + activity.slotIndex,
                    StringDecoder.decode("")
                            + activity.selectedBeans.size()
                            + "");
        }

        activity.setResult(1);
        activity.finish();
    }

    public SaveAndExitClickListener(QuickLaunchActivity activity) {
        this.activity = activity;
    }
}
