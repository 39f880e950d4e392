// Stand-in for the KS ad SDK's page visibility listener.
package com.kwad.sdk.core.visibility;

public interface PageVisibilityListener {
    void onShow();

    void onHide();
}
