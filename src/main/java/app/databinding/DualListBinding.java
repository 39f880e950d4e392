/*
 * Pairs a root ListView with a second ListView reference named secondList for direct access.
 * getRoot returns the root ListView for attaching to a parent.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DualListBinding implements ViewBinding {
    @NonNull
    public final ListView rootView;

    @NonNull
    public final ListView secondList;

    public DualListBinding(@NonNull ListView rootView, @NonNull ListView secondList) {
        this.rootView = rootView;
        this.secondList = secondList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
