package app.js.bridge;

/** An item registered with a BridgeBuilder beside its handlers. */
public interface BridgeExtension {
}
