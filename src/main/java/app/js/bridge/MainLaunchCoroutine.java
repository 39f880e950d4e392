package app.js.bridge;

/** The callback a running TaskHandler completes: the router, the message to answer and the task itself. */
public class MainLaunchCoroutine implements TaskHandler.Callback {
    public final BridgeRouter router;
    public final Message2 message;
    public final TaskHandler task;

    public MainLaunchCoroutine(BridgeRouter router, Message2 message, TaskHandler task) {
        this.router = router;
        this.message = message;
        this.task = task;
    }
}
