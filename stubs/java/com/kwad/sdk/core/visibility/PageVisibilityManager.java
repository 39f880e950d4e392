// Stand-in for the KS ad SDK's page visibility manager interface.
package com.kwad.sdk.core.visibility;

public interface PageVisibilityManager {
    void addListener(PageVisibilityListener listener);

    void removeListener(PageVisibilityListener listener);
}
