package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

//滚动网格视图绑定
public final class ScrollGridBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final GridLayout gridLayout;

    @NonNull
    public final ScrollView scrollView;

    public ScrollGridBinding(@NonNull ConstraintLayout rootView,
                             @NonNull FrameLayout headerContainer, @NonNull LinearLayout leftPanel,
                             @NonNull LinearLayout rightPanel, @NonNull TextView footer,
                             @NonNull FrameLayout fullscreenContent, @NonNull GridLayout gridLayout,
                             @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.gridLayout = gridLayout;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
