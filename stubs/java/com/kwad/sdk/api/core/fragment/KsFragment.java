// Stand-in for the KS ad SDK's fragment wrapper: hands on to an androidx Fragment.
package com.kwad.sdk.api.core.fragment;

import androidx.fragment.app.Fragment;

public class KsFragment extends Fragment {
    public boolean isAllFragmentIsHidden() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden()) {
                return true;
            }
        }
        return false;
    }
}
