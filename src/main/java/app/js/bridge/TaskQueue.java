package app.js.bridge;

/** One asynchronous bridge call handed to a CallbackHandler: its method, the caller's permission and where to answer. */
public class TaskQueue {
    public final String method;
    public final PermissionLevel permission;
    public final DispatchHelper dispatcher;

    public TaskQueue(String method, PermissionLevel permission, DispatchHelper dispatcher) {
        this.method = method;
        this.permission = permission;
        this.dispatcher = dispatcher;
    }
}
