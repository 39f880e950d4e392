// Stand-in for the KS ad SDK crash module's callback: told of each crash it records.
package com.kwad.sdk.crash;

import com.kwad.sdk.crash.model.message.ExceptionMessage;

public interface CrashCallback {
    void onException(int type, ExceptionMessage message);

    default void onCrash(int type, ExceptionMessage message) {
        onException(type, message);
    }
}
