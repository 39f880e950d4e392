/*
 * Holds a WebView root and a second WebView reference, progressWebView, both set by the
 * constructor; getRoot returns rootView.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final WebView rootView;

  @NonNull
  public final WebView progressWebView;

  public WebViewBinding(@NonNull WebView rootView, @NonNull WebView progressWebView) {
    this.rootView = rootView;
    this.progressWebView = progressWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
