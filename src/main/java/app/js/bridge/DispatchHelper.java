package app.js.bridge;

/** Where an asynchronous handler's answer goes: the router and the message it answers. */
public class DispatchHelper {
    public final BridgeRouter router;
    public final Message2 message;

    public DispatchHelper(BridgeRouter router, Message2 message) {
        this.router = router;
        this.message = message;
    }
}
