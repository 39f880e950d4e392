/*
 * Tries to open a deep-link URI for a download request and returns a Boolean telling whether
 * something was started. Nothing is attempted unless AdEventLogger accepts the URI and a remote
 * config value is not 1. Without a request, it only opens the package named in the URI's query
 * parameters, either as an installed app or through a built URI. With a request, it picks config
 * options and caches the request, error info and config in AdCache under the creation time. It
 * then routes the request through AppLinkRouter and reports events along the way.
 */
package app.download2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import ad.download.action.AppContextProvider;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download.model.ResultStatus;
import app.exception.ResultProvider;
import app.event.AdEventLogger;
import app.model.info.AdRequest;
import app.pkginfo.RomDetector;
import download.settings.DownloadSettings;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

import org.json.JSONObject;

public class UriHandler implements ResultProvider{

	public final TaskDispatcher host;
	public final Context ctx;
	public final Uri uri;
	public final Task request;
	public final DownloadErrorInfo callback;
	public final ConfigInfo handler;


	public UriHandler(TaskDispatcher host, Context ctx, Uri uri, Task request,
					  DownloadErrorInfo callback, ConfigInfo handler) {
		this.host = host;
		this.ctx = ctx;
		this.uri = uri;
		this.request = request;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public Object get() {
		boolean isStarted = false;
		final TaskDispatcher host = this.host;
		final Context ctx = this.ctx;
		final Uri uri = this.uri;
		final Task request = this.request;
		DownloadErrorInfo callback = this.callback;
		ConfigInfo handler = this.handler;
		if (AdEventLogger.isValidUri(uri) &&
				AppContextProvider.getConfig()
						.optInt(StringDecoder.decode("")) != 1) {

			// Falls back to the application context when none was passed; either may still be
			// null.
			Context context = ctx != null ? ctx : AppContextProvider.getContext();
			// The first non-empty of five query parameters is taken as the package name, and the
			// result may still be empty.
			final String packageName = AdEventLogger.firstNonEmpty(
					uri.getQueryParameter(StringDecoder.decode("")),
					uri.getQueryParameter(StringDecoder.decode("")),
					uri.getQueryParameter(StringDecoder.decode("")),
					uri.getQueryParameter(StringDecoder.decode("")),
					uri.getQueryParameter(StringDecoder.decode("")));

			if (request == null) {
				final ResultStatus status;
				if (context == null ||
						TextUtils.isEmpty(packageName)) {
					// A missing context or package name yields a fixed status whose code is not 5,
					// so false is returned.
					status = new ResultStatus(6, 11);
				} else {
					if (
							RomDetector.isThirdDeviceType() &&
									AppUtils.isPackageInstalled(context, StringDecoder.decode("")))
					{
						status = AdEventLogger.openInstalledApp(context,packageName);
					} else {
						Uri url = Uri.parse(StringDecoder.decode("")+packageName);
						status = AdEventLogger.openUri(context,url);
					}
				}

				if (status.code == 5) {
					isStarted = true;
				} else {
					isStarted = false;
				}
			} else {
				if (!TextUtils.isEmpty(packageName) && request instanceof AdRequest) {
					AdRequest ad = (AdRequest) request;
					ad.subtitle = packageName;
				}
				// An existing handler only has its line spacing set to 2. Otherwise options come
				// from the dispatcher: createOptions(true) when the ad request has no key (its
				// slot id then becomes the URI) or when the key starts with a configured prefix,
				// and the defaults in all other cases.
				if(handler != null){
					handler.setLineSpacing(2);
				} else if (request instanceof AdRequest && TextUtils.isEmpty(request.getKey())) {
					AdRequest ad = (AdRequest) request;
					ad.slotId = uri.toString();
					handler = TaskDispatcher.createOptions(true);
				} else if (request.getKey().startsWith(StringDecoder.decode(""))) {
					handler = TaskDispatcher.createOptions(true);
				} else {
					handler = TaskDispatcher.createDefaultOptions();
				}
				//record uri status
				AdItemWrapper item = new AdItemWrapper(request.getCreatedAt(), request,
						AppUtils.firstNonNull(callback,TaskDispatcher.createEmptyConfig()),
						handler);

				// The session, metrics and event entries all share the request's creation time as
				// key.
				AdCache.InstanceHolder.instance.putSession(item.task);
				AdCache.InstanceHolder.instance.putMetrics(item.startTime, item.errorInfo);
				AdCache.InstanceHolder.instance.putEvent(item.startTime, item.configInfo);

				// When the app is installed and a download setting equals 1, routing is skipped if
				// AdEventLogger.canLaunch accepts the item, and true is still returned.
				boolean canStart = true;
				boolean isAppInstalled = AppUtils.isAppInstalled(request);
				if (isAppInstalled && DownloadSettings.EMPTY.getInt(StringDecoder.decode(""),0) == 1) {
					canStart = !AdEventLogger.canLaunch(item);
				}


				if (canStart) {
					final JSONObject obj = new JSONObject();
					AppUtils.putSafely(obj, StringDecoder.decode(""),uri.toString());
					AppUtils.putSafely(obj, StringDecoder.decode(""),1);
					EventReporter.InstanceHolder.instance.report(null,StringDecoder.decode(""),obj,item);

					ResultStatus status = AppLinkRouter.route(context,item,packageName);
					String param = AdEventLogger.formatValue(status.message, StringDecoder.decode(""));
					// Code 5 and any code other than 6 return true. Code 6 adds the status value
					// to the event object, reports it again and returns false.
					if (status.code == 5) {
						AdEventLogger.handleError(param,obj,item,true);
						isStarted = true;
					} else if (status.code == 6) {
						AppUtils.putSafely(obj,StringDecoder.decode(""), status.value);
						EventReporter.InstanceHolder.instance.report(null, StringDecoder.decode(""),obj,item);
					} else {
						isStarted = true;
					}
				} else {
					isStarted = true;
				}
			}
		}

		return isStarted;
	}
}
