package net.transport;

import java.io.IOException;

/** A failure of the HTTP transport itself (stream reset, protocol error); the engine maps it to error 1067. */
public class TransportException extends IOException {

    public TransportException(String message) {
        super(message);
    }

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
