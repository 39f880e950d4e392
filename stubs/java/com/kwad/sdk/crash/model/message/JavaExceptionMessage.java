// Stand-in for the KS ad SDK crash module's record of an uncaught Java crash.
package com.kwad.sdk.crash.model.message;

public class JavaExceptionMessage extends ExceptionMessage {
}
