// Stand-in for the efs APM SDK's controller (com.efs.sdk.base.core.controller.ControllerCenter): holds the
// SDK's environment, which the app's start (or a test) fills before the SDK's handlers run.
package com.efs.sdk.base.core.controller;

import com.efs.sdk.base.core.config.GlobalEnvStruct;

public final class ControllerCenter {
    private static final GlobalEnvStruct ENV = new GlobalEnvStruct();

    private ControllerCenter() {
    }

    public static GlobalEnvStruct getGlobalEnvStruct() {
        return ENV;
    }
}
