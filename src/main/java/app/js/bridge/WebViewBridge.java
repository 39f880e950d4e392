/*
 * Connects a WebView to the shared JS bridge. setup registers this object under the configured
 * namespace so page scripts can call invokeMethod, and destroy removes it again. Outgoing messages
 * become JavaScript strings built from decoded templates, and each is run with evaluateJavascript
 * on the main thread unless the bridge has been destroyed.
 */
package app.js.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import java.util.Objects;

public class WebViewBridge extends JsBridge {
	/**
	 * Because this is true, the null check in addInterface never throws.
	 */
	private static final boolean $assertionsDisabled = true;
	public WebView webView;
	public String interfaceName;

	@Override
	@NonNull
	public Context createContext(BridgeConfig config) {
		// A config without a WebView is rejected with IllegalStateException. The WebView's own
		// context is returned.
		Objects.requireNonNull(config);
		WebView webView = config.webView;
		if (webView == null) {
			throw new IllegalStateException(StringDecoder.decode(""));
		}
		return webView.getContext();
	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	@Override
	public void setup(BridgeConfig config) {
		this.webView = config.webView;
		this.interfaceName = config.namespace;
		addInterface();
	}

	@SuppressLint("AddJavascriptInterface")
	public void addInterface() {
		if (!$assertionsDisabled && this.webView == null) {
			throw new AssertionError();
		}
		this.webView.addJavascriptInterface(this, this.interfaceName);
	}

	public void removeInterface() {
		this.webView.removeJavascriptInterface(this.interfaceName);
	}

	@Override
	@JavascriptInterface
	public void invokeMethod(String args) {
		super.invokeMethod(args);
	}

	@Override
	public void destroy() {
		super.destroy();
		removeInterface();
	}

	@Override
	public String getCurrentUrl() {
		return this.webView.getUrl();
	}

	@Override
	public void sendCallback(String name, @Nullable Message2 message) {
		// Null or empty payloads go to the base implementation. Otherwise the data is Base64
		// encoded both raw and inside a formatted wrapper, and both are placed with the callback
		// name into the script. NO_WRAP keeps each encoding on one line.
		if (message == null || TextUtils.isEmpty(message.data)) {
			super.sendCallback(name, message);
		} else {
			String data = message.data;
			String base64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
			String format = String.format(StringDecoder.decode(""), data);
			String callbackStrArg = Base64.encodeToString(format.getBytes(), Base64.NO_WRAP);
			String callbackStr = String.format(StringDecoder.decode(""), callbackStrArg, name, base64);
			runScript(name, callbackStr);
		}
	}

	@Override
	public void evaluateJavascript(final String message) {
		runScript(message, StringDecoder.decode("") + this.interfaceName + StringDecoder.decode("") + message + StringDecoder.decode(""));
	}

	private void runScript(String message, final String script) {
		if (this.destroyed) {
			return;
		}
		if (TextUtils.isEmpty(script)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Checked again inside the runnable, because a posted script may run after
				// destroy.
				if (WebViewBridge.this.destroyed) {
					return;
				}
				AppUtils.logInfo(StringDecoder.decode("") + script);
				WebViewBridge.this.webView.evaluateJavascript(script, null);
			}
		};
		// Off the main thread the script is posted to mainHandler. On the main thread it runs at
		// once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			AppUtils.logInfo(StringDecoder.decode("") + script);
			this.mainHandler.post(r);
			return;
		}
		r.run();
	}
}
