// Stand-in for the KS ad SDK's popup dismiss listener.
package com.kwad.sdk.core.download.popup;

public interface DismissListener {
    void onDismiss();
}
