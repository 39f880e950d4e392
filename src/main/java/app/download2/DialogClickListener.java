/*
 * Reacts to a download confirmation dialog built with DialogParams. When the dialog is shown, it
 * schedules the request's download, reports an event and dismisses the dialog. On cancel it
 * reports an event and dismisses the dialog; on dismiss it only reports an event. The dispatcher,
 * task, error info and config given at construction are passed unchanged to each call.
 */
package app.download2;

import android.content.DialogInterface;

import app.crypto2.StringDecoder;
import payload.DialogParams;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

public class DialogClickListener implements DialogParams.DialogListener {

	public final TaskDispatcher host;
	public final Task request;
	public final DownloadErrorInfo callback;
	public final ConfigInfo handler;

	public DialogClickListener(TaskDispatcher host,Task request,
						DownloadErrorInfo callback, ConfigInfo handler) {
		this.host = host;
		this.request = request;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The key and creation time come from the same task. Mode 2 matches the value DialogTask
		// uses when it schedules a download without a dialog.
		host.store.scheduleDownload(request.getKey(),request.getCreatedAt(), 2,callback,handler);
		EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""),request,callback,handler);
		dialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""),request,callback,handler);
		dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""),request,callback,handler);
	}
}
