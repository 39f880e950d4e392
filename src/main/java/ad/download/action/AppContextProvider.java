package ad.download.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.ad.download.api.base.config.DialogService;
import app.download.dialog.DialogResultHandler;
import app.download.callback.DownloadManager2;
import app.download.sdk.api.ad.config.DownloadEventListener;
import app.download2.DialogFactory;
import callback.ResponseCallback;
import model.Task;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The ad download layer's global configuration: the application context (the download engine's),
 * the settings JSON, the dialog factory, the toast notifier, the event listener, the network client
 * and the exception log. The ad SDK that hosts this layer sets no parts of its own here, so each
 * getter hands out the default one.
 */
public class AppContextProvider {

    /** Settings snapshots some callers read; nothing fills them. */
    public static JSONObject configJson;
    public static JSONObject globalSettings;
    public static JSONObject optionJsonObject;
    public static JSONObject defaultJson;
    public static JSONObject defaultConfig;

    public static ErrorHandler errorHandler;
    public static ColorPickerDialog errorDialog;
    public static com.bytedance.sdk.openadsdk.downloadnew.a.a.a currentSession;

    public static final NetworkClient networkClient = new NetworkClient();

    private static final AppContextProvider instance = new AppContextProvider();
    private static final PermissionHandler permissionHandler = new PermissionHandler();
    public static WeakReference<Activity> currentActivity;
    private static final Notifier notifier = new Notifier();
    private static final DialogFactory dialogFactory = new DialogFactory();
    private static final DownloadEventListener eventListener = new DownloadEventListener() {
    };

    public static Context getContext() {
        return DownloadManager2.getAppContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** The download settings (the engine's app settings). */
    public static JSONObject getConfig() {
        return DownloadManager2.getAppSettings();
    }

    public static JSONObject getSettings() {
        return getConfig();
    }

    public static JSONObject getSettingsJson() {
        return getConfig();
    }

    public static DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public static DialogService getDialogService() {
        return dialogFactory;
    }

    public static Notifier getNotifier() {
        return notifier;
    }

    public static DownloadEventListener getEventListener() {
        return eventListener;
    }

    public static AppContextProvider getInstance() {
        return instance;
    }

    public static AppContextProvider getLogger() {
        return instance;
    }

    public static AppContextProvider getCore() {
        return instance;
    }

    public static PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    /** Notes the delegate screen that is showing (the latest one). */
    public static void registerActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void report(Throwable throwable, String message) {
        reportException(throwable, message);
    }

    /** Logs an exception of the ad download layer. */
    public void reportException(Throwable throwable, String message) {
        Log.w("AdDownload", message, throwable);
    }

    public void log(Throwable throwable, String message) {
        reportException(throwable, message);
    }

    /** Asks for the permissions the delegate screen needs and tells its result handler the answer. */
    public static class PermissionHandler {
        private DialogResultHandler pending;

        public void requestPermissions(Activity activity, String[] permissions, DialogResultHandler handler) {
            pending = handler;
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

        public boolean hasPermission(Context context, String permission) {
            return context != null && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
            DialogResultHandler handler = pending;
            pending = null;
            if (handler == null) return;
            boolean granted = results.length > 0;
            for (int result : results) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted) handler.grant();
            else handler.cancel();
        }
    }

    /** Shows the layer's short messages as toasts. */
    public static class Notifier {
        public void dispatch(int type, Context context, Task task, String message, Drawable icon, int duration) {
            if (context == null || TextUtils.isEmpty(message)) return;
            Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /** Posts the layer's requests with the engine's OkHttp client and hands back the answer's body. */
    public static class NetworkClient {
        public void post(String url, String body, Map<String, Object> params, final ResponseCallback callback) {
            if (TextUtils.isEmpty(url)) {
                if (callback != null) callback.onFailure(new IOException("no address"));
                return;
            }
            RequestBody requestBody = RequestBody.create(body == null ? "" : body,
                    MediaType.parse("application/json; charset=utf-8"));
            Request request = new Request.Builder().url(url).post(requestBody).build();
            DownloadManager2.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text;
                    try {
                        text = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        if (callback != null) callback.onFailure(e);
                        return;
                    } finally {
                        response.close();
                    }
                    if (callback == null) return;
                    if (response.isSuccessful()) callback.onSuccess(text);
                    else callback.onFailure(new IOException("HTTP " + response.code()));
                }
            });
        }
    }
}
