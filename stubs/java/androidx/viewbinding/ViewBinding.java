// Stand-in for androidx.viewbinding:viewbinding (only on Google's own repository): the one interface the bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
