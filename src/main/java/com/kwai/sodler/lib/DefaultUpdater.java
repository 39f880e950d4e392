/*
 * Drives a single plugin request from setup to one reported outcome. run logs the request and
 * reports the start to the environment's callback. It then calls prepare, which may clean the
 * plugin, schedule it and resolve a locally installed copy through handleResult, and then branches
 * on the request's numeric state. State 2 copies the plugin's library files into the request's
 * extract directory, retrying while the request allows it. State 3 passes the plugin file to the
 * UpdateListener for installation, and any other state completes at once. Each path that returns
 * ends in notifyComplete (directly or through notifyError) or in notifyCancel.
 */
package com.kwai.sodler.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwai.sodler.lib.core.PluginCallback;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.unzip.FileUtil;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;

public class DefaultUpdater implements PluginCallback{
    /**
     * Holds the application context rather than the caller's context. handleResult uses it for
     * AdErrorCodes.install, and the state-2 copy uses it for FileUtil.copyLibs.
     */
    private final Context appContext;
    /**
     * Set only through setListener. It must be non-null before a state-3 request reaches install,
     * otherwise install throws a RuntimeException that run does not catch.
     */
    private UpdateListener listener;

    public DefaultUpdater(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public PluginCallback setListener(UpdateListener listener) {
        this.listener = listener;
        // Returns this so that construction and listener setup can be chained.
        return this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void handleResult(int resultCode, @NonNull PluginRequest request) {
        if (resultCode == 0) {
            Logger.info(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            PluginInfo localPlugin = AdErrorCodes.install(appContext, request);
            if (localPlugin == null) {
                Logger.info(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // No usable local plugin was found, so the request is marked -3 and carries no
                // name, version, hash or path from a local copy.
                request.setState(-3);
            } else {
                String tag = StringDecoder.decode("");
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder.decode(""));
                StringAppender.append(message, localPlugin.path, "");
                Logger.info(tag, message.append(localPlugin.name).toString());
                // State 3 sends run into its install branch. The four setters that follow copy the
                // local plugin's identity onto the request.
                request.setState(3);
                request.setName(localPlugin.name);
                request.setVersion(localPlugin.version);
                request.setHash(localPlugin.hash);
                request.setPath(localPlugin.path);
            }
        } else if (resultCode == -1) {
            Logger.info(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            request.setState(-3);
            // An empty plugin id marks the request -3 and clears any earlier update error.
            request.setUpdateError(null);
        }
    }

    /**
     * Sets state -4 and records the same error through both setError and setFailure. The failure
     * is then delivered through notifyComplete, so callbacks see it in onComplete with state -4
     * rather than through a separate error callback.
     */
    private void notifyError(PluginRequest request, PluginError.UpdateError e) {
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        request.setState(-4);
        request.setError(e);
        request.setFailure(e);
        notifyComplete(request);
    }

    private void install(PluginRequest request, File file) throws PluginError.UpdateError, PluginError.CancelError {
        if(listener==null)
            throw new RuntimeException(StringDecoder.decode(""));
        // The listener may throw UpdateError or CancelError; run turns these into notifyError or
        // notifyCancel respectively.
        listener.onInstall(request, file);
    }

    private void notifyStart(PluginRequest request) {
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        // The callback comes from the request's environment, so the request must already be
        // attached to one, as PluginManager2.execute does.
        request.getEnvironment().getCallback().onStart(request);
    }

    private void notifyCancel(PluginRequest request){
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        // The state is set to -7 before onCancel runs, so the callback already sees the cancelled
        // state.
        request.setState(-7);
        request.getEnvironment().getCallback().onCancel(request);
    }

    private void notifyComplete(PluginRequest pluginRequest) {
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + pluginRequest.getState());
        pluginRequest.getEnvironment().getCallback().onComplete(pluginRequest);
    }

    @Override
    public PluginRequest run(@NonNull PluginRequest request) {
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + request.getPluginId());
        request.setTag(StringDecoder.decode(""));
        notifyStart(request);
        // prepare mutates the same request object, possibly to state 3, -3 or -2, so its return
        // value is not needed here.
        prepare(request);

        // A request that is already done after prepare is reported as cancelled and never reaches
        // extraction or installation.
        if (request.isDone()) {
            notifyCancel(request);
            return request;
        }

        // Counts failed copy attempts; it is used only in the log message and the request tag.
        int retries = 0;
        if (request.getState() == 2) {
            try {
                // The extractor is prepared before getPluginFile is asked for the file. A failure
                // here ends the request with error code 2005, and a failure in the lookup ends it
                // with 2003.
                request.getEnvironment().getExtractor().prepare();
            } catch (Throwable e) {
                Logger.exception(StringDecoder.decode(""), e);
                notifyError(request,
                        new PluginError.UpdateError(e, 2005));
                return request;
            }

            File downloadedFilePath;
            try {
                downloadedFilePath = request.getEnvironment().getExtractor().getPluginFile(request.getPluginId());
            } catch (Throwable e) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                Logger.exception(StringDecoder.decode(""), e);
                notifyError(request,
                        new PluginError.UpdateError(e, 2003));
                return request;
            }
            // The request's path is replaced by the configured URL before copying starts.
            request.setPath(request.getEnvironment().getConfig().getUrl());

            // Each failed copy calls request.retry(), which either permits another pass or throws
            // RetryError, ending the request with code 2004. The loop also stops when the request
            // becomes done between attempts, and that exit is reported as a cancel.
            while (!request.isDone()) {
                try {
                    FileUtil.copyLibs(appContext, request.getExtractDir(), downloadedFilePath);
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));

                    request.setDownloadedPath(downloadedFilePath.getAbsolutePath());
                    request.setState(1);
                    notifyComplete(request);
                    return request;
                } catch (Throwable e) {
                    Logger.exception(StringDecoder.decode(""), e);
                    try {
                        request.retry();
                        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + retries);
                        // The pre-increment makes the tag suffix differ from the logged count:
                        // after the first failure the log above prints 0 while the tag ends in 1.
                        request.setTag(StringDecoder.decode("") + (++retries));
                    } catch (PluginError.RetryError err) {
                        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
                        // The error wraps the last copy exception e, not the RetryError.
                        notifyError(request,
                                new PluginError.UpdateError(e, 2004));
                        return request;
                    }
                }
            }
            notifyCancel(request);
            return request;
        } else if (request.getState() == 3) {
            try {
                request.getEnvironment().getExtractor().prepare();
            } catch (Throwable e) {
                Logger.exception(StringDecoder.decode(""), e);
                notifyError(request,
                        new PluginError.UpdateError(e, 2005));
                return request;
            }

            File path;
            try {
                path = request.getEnvironment().getExtractor().getPluginFile(request.getPluginId());
            } catch (Throwable e) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                Logger.exception(StringDecoder.decode(""), e);
                notifyError(request,
                        new PluginError.UpdateError(e, 2003));
                return request;
            }

            try {
                install(request, path);
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                request.setDownloadedPath(path.getAbsolutePath());
                request.setState(1);
                notifyComplete(request);
                return request;
            } catch (PluginError.UpdateError e) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + e.getLocalizedMessage());
                Logger.exception(StringDecoder.decode(""), e);
                request.setError(e);
                notifyError(request, e);
                return request;
            }catch (PluginError.CancelError t){
                notifyCancel(request);
                return request;
            }
        } else {
            // Any other state that is not done after prepare is reported straight through
            // notifyComplete without doing any work.
            notifyComplete(request);
            return request;
        }
    }

    /**
     * Removes the plugin's extracted files first when a clean is required. It schedules the
     * request only when the request is not a forced update and has no listener of its own. Any
     * exception from scheduling or from handleResult is not thrown: the request is set to state -2
     * and carries an UpdateError with code 2006.
     */
    public PluginRequest prepare(PluginRequest request) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (request.isCleanRequired()) {
            request.getEnvironment().getExtractor().remove(request.getPluginId());
        }

        try {
            if (!request.isForceUpdate() && request.getListener() == null) {
                request.getEnvironment().getScheduler().schedule(request);
            }
            if(TextUtils.isEmpty(request.getPluginId())){
                handleResult(-1, request);
            }else {
                handleResult(0, request);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
            Logger.exception(StringDecoder.decode(""), e);
            request.setState(-2);
            PluginError.UpdateError updateError =
                    new PluginError.UpdateError(e, 2006);
            request.setError(updateError);
            request.setUpdateError(updateError);
        }
        return request;
    }
}
