// Stand-in for the KS ad SDK crash module's record of a caught exception.
package com.kwad.sdk.crash.model.message;

public class CaughtExceptionMessage extends ExceptionMessage {
}
