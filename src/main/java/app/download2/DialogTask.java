/*
 * Decides, for one download request, whether to reuse cached state, start a download directly or
 * build a confirmation dialog, and returns that dialog or null. It looks the request up by
 * creation time in AdCache's sessions and ads maps. A known request is handed back to the
 * dispatcher or rescheduled. An unknown request is submitted to the store and is then either
 * scheduled at once or wrapped in a dialog whose DialogClickListener schedules it later. A remote
 * config value and the fromUser flag choose between those last two paths.
 */
package app.download2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import ad.download.action.AppContextProvider;
import app.download.model.AdCache;
import app.exception.ResultProvider;
import app.model.item.ItemRecord;
import callback.DialogFactory;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.EmptyTask;
import model.NullConfig;
import model.Task;
import payload.DialogParams;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class DialogTask implements ResultProvider{

	public final TaskDispatcher host;
	public final Context context;
	public final String tag;
	public final boolean fromUser;
	public final Task request;
	public final DownloadErrorInfo callback;
	public final ConfigInfo handler;
	public final DownloadEnvironment dialogInfo;
	public final int sourceType;
	public final boolean checkStatus;

	public DialogTask(TaskDispatcher host,Context context, String tag,boolean fromUser, Task request,
					  DownloadErrorInfo callback, ConfigInfo handler,
					  DownloadEnvironment dialogInfo, int sourceType, boolean checkStatus) {
		this.host = host;
		this.context = context;
		this.tag = tag;
		this.fromUser = fromUser;
		this.request = request;
		this.callback = callback;
		this.handler = handler;
		this.dialogInfo = dialogInfo;
		this.sourceType = sourceType;
		this.checkStatus = checkStatus;
	}

	@Override
	public Object get() {
		// Starts true and is cleared only when neither a session nor an ad record exists for the
		// creation time.
		boolean isAlreadyRequest = true;
		Dialog dialog = null;
		TaskDispatcher host = this.host;
		Context context = this.context;
		boolean userRequest = this.fromUser;
		Task request = this.request;
		DownloadErrorInfo callback = this.callback;
		ConfigInfo handler = this.handler;
		DownloadEnvironment dialogInfo = this.dialogInfo;
		int sourceType = this.sourceType;
		boolean checkApkStatus = this.checkStatus;
		final long createdAt = request.getCreatedAt();
		//检测是否有对应的请求
		Task session = AdCache.InstanceHolder.instance.sessions.get(createdAt);

		if (session == null && AdCache.InstanceHolder.instance.ads.get(createdAt) == null) {
			isAlreadyRequest = false;
		}

		if (isAlreadyRequest) {
			if (checkApkStatus) {
				long requestTime = request.getCreatedAt();
				session = AdCache.InstanceHolder.instance.sessions.get(requestTime);
				ItemRecord item = AdCache.InstanceHolder.instance.ads.get(requestTime);
				if (session == null && item != null) {
					//如果没有task 但是有响应 则构建一个task
					session = item.toRequest();
				}
				if (session != null) {
					// With a missing or placeholder error info or config (EmptyTask, NullConfig),
					// the creation time goes to the dispatcher. Only with real ones is the
					// session's key scheduled directly, with mode 2 at level 1.
					if (callback == null ||
							handler == null ||
							callback instanceof EmptyTask ||
							handler instanceof NullConfig) {
						host.dispatch(requestTime);
					} else {
						callback.setLevel(1);
						host.store.scheduleDownload(session.getKey(),requestTime,2,callback,handler);
					}
				}
			} else {
				host.dispatch(request.getCreatedAt());
			}
		} else if (context != null &&
				!TextUtils.isEmpty(request.getKey())) {
			// A new request needs a context and a non-empty key; otherwise nothing is submitted
			// and null is returned.
			host.store.submitDownload(context,sourceType,dialogInfo,request);
			// Null error info or config is replaced by the dispatcher's defaults, so the level,
			// schedule and listener calls below receive those instead of null.
			callback = AppUtils.firstNonNull(callback,TaskDispatcher.createEmptyConfig());
			handler = AppUtils.firstNonNull(handler,TaskDispatcher.createDefaultOptions());

			callback.setLevel(1);
			// The dialog is skipped when a remote config value equals 1 or when the request came
			// from the user.
			boolean skipDialog = AppContextProvider.getConfig().optInt(StringDecoder.decode(""),0) == 1;
			skipDialog |= userRequest;
			boolean slotBlackList = false;
			// Only for updated requests with header display and a non-zero config value: an icon
			// URL that does not fully match the configured pattern also forces the skip. A missing
			// or empty URL leaves slotBlackList false.
			if (handler.isShowHeader()) {
				if (request.isUpdated() &&
						AppContextProvider.getConfig()
								.optInt(StringDecoder.decode("")) != 0) {
					String url = request.getListener() == null ? null : request.getListener().iconUrl;
					if (!TextUtils.isEmpty(url)) {
						slotBlackList = !Pattern.compile(
								AppContextProvider.getConfig()
										.optString(StringDecoder.decode(""),
												StringDecoder.decode("")))
								.matcher(url)
								.matches();
					}
				}
			}
			skipDialog |= slotBlackList;
			if (skipDialog) {
				//记录默认流程
				host.store.scheduleDownload(request.getKey(),request.getCreatedAt(),2,callback,handler);

			} else {
				//记录使用弹窗流程

				StringDecoder.decode("");
				request.getKey();

				final JSONObject config = AppContextProvider.configJson;
				DialogFactory helper = AppContextProvider.getDialogFactory();
				DialogParams.DialogBuilder builder = new DialogParams.DialogBuilder(context);
				builder.title = request.getSource();
				builder.message = StringDecoder.decode("");
				builder.positiveText = StringDecoder.decode("");
				builder.negativeText = StringDecoder.decode("");
				// The listener gets the possibly defaulted callback and handler, so scheduling
				// after the dialog uses the same values as the direct path.
				builder.listener = new DialogClickListener(host,request,callback,handler);
				builder.theme = 0;
				// The factory creates the dialog but it is not shown here; the caller receives it
				// as the return value.
				dialog = helper.create(builder.build());

				EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""),request,callback,handler);
			}
		}
		// Non-null only on the dialog branch; every other path returns null.
		return dialog;
	}
}
