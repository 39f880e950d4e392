/*
 * Runnable that replaces a SettingView's items with a new list and animates the difference, using
 * DiffUtil over the new list and the current one.
 */
package app.ui.cards;

import androidx.recyclerview.widget.DiffUtil;

import com.lanlelin.common.widget.setting.SettingView;

import java.util.List;

public final class ListRefresher implements Runnable {
    public final List items;
    public final SettingView view;

    public ListRefresher(List list, SettingView settingView) {
        this.items = list;
        this.view = settingView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.items;
        SettingView settingView = this.view;
        // The diff must be computed and dispatched before the current list is cleared, because it
        // reads that list.
        DiffUtil.DiffResult dispatchUpdatesTo = DiffUtil.calculateDiff(new DiffCallback(list, settingView.getItems()));
        dispatchUpdatesTo.dispatchUpdatesTo(settingView.getItemAdapter());
        // Afterwards both the view's list and its adapter hold the new contents.
        settingView.getItems().clear();
        settingView.getItems().addAll(list);
        settingView.getItemAdapter().setItems(list);
    }
}
