// Stand-in for the efs APM SDK's config refresh hook (com.efs.sdk.base.IConfigRefreshAction).
package com.efs.sdk.base;

public interface IConfigRefreshAction {
    String refresh();
}
