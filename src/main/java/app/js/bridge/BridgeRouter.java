/*
 * Dispatches parsed messages to registered handlers after checking whether the calling page may
 * use them. route looks first in handlers: a SyncHandler returns its serialized result at once,
 * and a CallbackHandler answers later through a TaskQueue. Otherwise route looks in taskFactories,
 * which make a new TaskHandler for each call; it stays in tasks until it answers. Each such task
 * gets a MainLaunchCoroutine that carries this router and the message back to TaskHandler.complete
 * or fail. Arguments are decoded by the handler's generic type, and destroy disposes live tasks
 * and empties the registries.
 */
package app.js.bridge;

import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeRouter {

    /**
     * One handler instance per method name, shared by every call to that method.
     */
    public final Map<String, BaseHandler> handlers = new HashMap<>();
    /**
     * Consulted only when handlers has no entry for the method, or its entry is neither a
     * SyncHandler nor a CallbackHandler.
     */
    public final Map<String, TaskHandler.TaskFactory> taskFactories = new HashMap<>();
    public final List<Message2> pending = new ArrayList<>();
    /**
     * Tasks that have started but not yet completed or failed; destroy disposes whatever remains.
     */
    public final Set<TaskHandler> tasks = new HashSet<>();
    public final MessageCodec serializer;
    public final BaseRequest settings;
    /**
     * Copied from config.trusted; when true, checkPermission returns PRIVATE without looking at
     * the url.
     */
    public final boolean skipCheck;
    public final JsBridge owner;

    public BridgeRouter(@NonNull BridgeConfig config, @NonNull JsBridge owner) {
        this.owner = owner;
        this.serializer = config.serializer;
        this.settings = new BaseRequest(config.allowedHosts, config.restrictedHosts);
        // accessFilter starts unset, so the filter branch in checkPermission is skipped unless it
        // is assigned afterwards.
        this.settings.accessFilter = null;
        this.skipCheck = config.trusted;
    }

    @MainThread
    @Nullable
    public RouteResult route(@NonNull Message2 message, @NonNull AdErrorCodes params) throws Exception {
        Object result;
        BaseHandler handler = handlers.get(message.method);
        if (handler != null) {
            PermissionLevel permission = checkPermission(params.currentUrl, handler);
            // A null permission means the page may not call this method, and route throws instead
            // of returning.
            if (permission == null) {
                AppUtils.logInfo(StringDecoder.decode("") + message);
                throw new ColorPickerDialog(-1);
            } else if (handler instanceof SyncHandler) {
                AppUtils.logInfo(StringDecoder.decode("") + message);
                SyncHandler syncHandler = (SyncHandler) handler;
                Object args = parseArgument(message.arguments, syncHandler);
                result = syncHandler.invoke(args, params);
                // handled=true tells handleMessage to send the response now; the serialized result
                // goes through AppUtils.makeCacheKey, just as TaskHandler.complete does for late
                // results.
                return new RouteResult(true, AppUtils.makeCacheKey(serializer.serialize(result)));
            } else if (handler instanceof CallbackHandler) {
                AppUtils.logInfo(StringDecoder.decode("") + message);
                // The granted permission travels with the queue, and DispatchHelper is given this
                // router and the message for the later answer.
                TaskQueue taskQueue = new TaskQueue(message.method, permission,
                        new DispatchHelper(this, message));
                ((CallbackHandler) handler).handleAsync(message, taskQueue);
                // handled=false with an empty response makes handleMessage send nothing now; the
                // answer comes later from the handler side.
                return new RouteResult(false, "");
            }
        }
        TaskHandler.TaskFactory taskFactory = taskFactories.get(message.method);
        if (taskFactory != null) {
            // A fresh task per call, named after the method because checkPermission matches public
            // methods by name.
            TaskHandler taskHandler = taskFactory.create();
            taskHandler.setName(message.method);
            if (checkPermission(params.currentUrl, taskHandler) == null) {
                AppUtils.logInfo(StringDecoder.decode("") + message);
                // The denied task is reset to inactive and dropped; it was never added to tasks.
                taskHandler.reset();
                throw new ColorPickerDialog(-1);
            }
            AppUtils.logInfo(StringDecoder.decode("") + message);
            // Tracked before execute, so a task that answers later can still be disposed by
            // destroy.
            this.tasks.add(taskHandler);
            Object methodArg = parseArgument(message.arguments, taskHandler);
            MainLaunchCoroutine messageHandler = new MainLaunchCoroutine(this, message, taskHandler);
            taskHandler.execute(methodArg, params, messageHandler);
            return new RouteResult(false, "");
        }
        AppUtils.logWarn(StringDecoder.decode("") + message + StringDecoder.decode(""));
        // null tells handleMessage that no method by this name exists, and handleMessage replies
        // with error -2.
        return null;
    }

    /**
     * Takes the target type from the handler class's direct generic superclass. For example, a
     * class extending SyncHandler<JSONObject, X> gets new JSONObject(args), while SyncHandler<Foo,
     * X> goes through converter.fromJson(args, Foo). The concrete class must extend its base with
     * explicit type arguments, or the ParameterizedType cast throws ClassCastException.
     */
    public final Object parseArgument(String args, BaseHandler handler) throws JSONException {
        MessageCodec messageCodec = serializer;
        Type superClass = handler.getClass().getGenericSuperclass();
        if (superClass == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        // The handler's first type argument tells how to decode the arguments.
        Type classType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        Objects.requireNonNull(messageCodec);
        // Checks only how the argument text starts and ends; syntax errors surface afterwards as
        // JSONException or from the converter.
        MessageCodec.validateJson(args);
        if (classType.equals(JSONObject.class)
                || (classType instanceof Class
                && JSONObject.class.isAssignableFrom((Class<?>) classType))) {
            return new JSONObject(args);
        }
        return messageCodec.converter.fromJson(args, classType);
    }

    /**
     * Tasks are disposed (cleanup, then reset) before the registries are emptied; afterwards route
     * finds no method and returns null.
     */
    public void destroy() {
        for (TaskHandler task : tasks) task.dispose();
        tasks.clear();
        handlers.clear();
        taskFactories.clear();
        Objects.requireNonNull(settings);
    }

    // Returns null when the page at the given url may not call the handler.
    @Nullable
    public final PermissionLevel checkPermission(String url, @NonNull BaseHandler handler) {
        PermissionLevel permission;
        if (this.skipCheck) {
            return PermissionLevel.PRIVATE;
        }
        BaseRequest request = this.settings;
        synchronized (request) {
            permission = null;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A url with no host, such as about:blank, leaves permission null, so the call is
            // denied.
            if (host == null) {
            } else {
                // A public method name gives PUBLIC, but a matching host below still raises it to
                // PRIVATE.
                if (request.publicMethods.contains(handler.getName())) {
                    permission = PermissionLevel.PUBLIC;
                }
                Iterator<String> it = request.hosts.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = it.next();
                    // An exact host match, or a suffix match on the entry with a prefix from
                    // StringDecoder, grants PRIVATE and ends the scan at the first hit.
                    if (uri.getHost().equals(next) || host.endsWith(StringDecoder.decode("") + next)) {
                        permission = PermissionLevel.PRIVATE;
                        break;
                    }
                }
                // The filter is asked only when neither the public list nor a host gave a
                // permission; it can deny with null or grant PRIVATE, and a url it does not handle
                // stays denied.
                if (permission == null && request.accessFilter != null && request.accessFilter.handles(url)) {
                    if (request.accessFilter.isBlocked(url, handler.getName())) {
                        return null;
                    }
                    permission = PermissionLevel.PRIVATE;
                }
            }
            return permission;
        }
    }

    /**
     * handled says whether response should be sent right away; response already holds serialized
     * JSON text.
     */
    public static final class RouteResult {
        public boolean handled;
        public String response;

        public RouteResult(boolean handled, String response) {
            this.handled = handled;
            this.response = response;
        }
    }
}
