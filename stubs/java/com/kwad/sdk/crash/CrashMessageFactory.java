// Stand-in for the KS ad SDK crash module's factory of the common fields a crash report carries.
package com.kwad.sdk.crash;

import com.kwad.sdk.crash.model.message.CrashMessage;

public interface CrashMessageFactory {
    CrashMessage createMessage(int type);
}
