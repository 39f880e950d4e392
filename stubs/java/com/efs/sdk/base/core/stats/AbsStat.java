// Stand-in for the efs APM SDK's statistics base (com.efs.sdk.base.core.stats.AbsStat).
package com.efs.sdk.base.core.stats;

public abstract class AbsStat {
    public RecordSender controller;

    public abstract void flush();
}
