package net.transport;

public interface TransportException {
}
