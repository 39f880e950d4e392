/*
 * View binding for a screen with a ConstraintLayout root, a header FrameLayout, two LinearLayout
 * panels, a footer text, a fullscreen FrameLayout, a GridLayout and a ScrollView. inflate builds
 * the layout from its R.layout resource, can add it to a parent, and then finds seven children by
 * their R.id constants. It returns the binding only when all seven are present; otherwise a
 * NullPointerException names the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.orange.widget.weibo.R;

import app.crypto2.StringDecoder;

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

    //解析布局，创建对象
    @NonNull
    public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached, with the parent used only for layout params.
        // Attaching is done by hand below so that the flag decides it, and a true flag with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_widget_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Here the ids are R constants instead of raw numbers, but the scheme is the same: id is
        // set before each lookup, and when one returns null the nested checks fall through to the
        // throw with id still naming that view.
        int id = R.id.header_container;
        FrameLayout headerContainer = root.findViewById(id);
        if (headerContainer != null) {
            id = R.id.left_panel;
            LinearLayout leftPanel = root.findViewById(id);
            if (leftPanel != null) {
                id = R.id.right_panel;
                LinearLayout rightPanel = root.findViewById(id);
                if (rightPanel != null) {
                    id = R.id.list_footer;
                    TextView footer = root.findViewById(id);
                    if (footer != null) {
                        id = R.id.fullscreen_content;
                        FrameLayout fullscreenContent = root.findViewById(id);
                        if (fullscreenContent != null) {
                            id = R.id.grid_layout;
                            GridLayout gridLayout = root.findViewById(id);
                            if (gridLayout != null) {
                                id = R.id.scroll_view;
                                ScrollView scrollView = root.findViewById(id);
                                if (scrollView != null) {
                                    // The root is cast to ConstraintLayout only after all seven
                                    // views are found, so a root of another type throws
                                    // ClassCastException instead of the NullPointerException.
                                    return new ScrollGridBinding((ConstraintLayout) root, headerContainer, leftPanel,
                                            rightPanel, footer, fullscreenContent, gridLayout, scrollView);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
