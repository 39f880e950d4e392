// Stand-in for the efs APM SDK's reporter observer (com.efs.sdk.base.observer.IEfsReporterObserver).
package com.efs.sdk.base.observer;

public interface IEfsReporterObserver {
    void onConfigChange();
}
