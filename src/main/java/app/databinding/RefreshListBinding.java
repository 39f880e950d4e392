/*
 * Gives typed access to a list screen in which a PtrPullRefreshLayout wraps a RecyclerView, with
 * header and footer LinearLayouts around it on a ConstraintLayout root. Callers reach the refresh
 * control, list and bars directly through the fields, and getRoot returns the root for attaching
 * to a window or parent.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.loading.LoadingTextView;
import com.lanlelin.common.widget.ptr.PtrPullRefreshLayout;

public final class RefreshListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final PtrPullRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Arguments are positional, nine in all. footerLayout is third and headerLayout sixth; both
     * are LinearLayout, so swapping them compiles but reverses the header and footer.
     */
    public RefreshListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrowPrevIcon, @NonNull LinearLayout footerLayout,
            @NonNull TextView footerText, @NonNull ImageView primaryIcon,
            @NonNull LinearLayout headerLayout, @NonNull LoadingTextView loadingText,
            @NonNull PtrPullRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
