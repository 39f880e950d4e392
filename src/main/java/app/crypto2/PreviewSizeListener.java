/*
 * Handles a click by parsing the width and height fields as integers, resizing the preview
 * container to those values passed through AdEventLogger.dpToPx, and replacing its content with a
 * new host view of the activity's app widget. It then posts SaveBitmapTask on the container 200 ms
 * later to capture the container as an image. The activity's binding is read again before each use
 * and must already be set, or the click ends in an exception.
 */
package app.crypto2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import app.ui.binding.LoginFormBinding;
import app.event.AdEventLogger;

import com.orange.widget.master.PreviewActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 预览尺寸点击监听
 */
public final class PreviewSizeListener implements View.OnClickListener {

    public final PreviewActivity activity;

    public PreviewSizeListener(PreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PreviewActivity self = activity;
        Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));

        LoginFormBinding binding = self.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }
        // toIntOrNull gives null for empty text, non-digits or values outside int range: "120"
        // gives 120, "12a" gives null.
        Integer width = StringsKt.toIntOrNull(String.valueOf(binding.widthInput.getText()));
        LoginFormBinding binding2 = self.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }
        Integer height = StringsKt.toIntOrNull(String.valueOf(binding2.heightInput.getText()));
        if (width == null || height == null) {
            return; // an empty or unreadable size: the tap is ignored
        }

        LoginFormBinding binding3 = self.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }

        // Edits the existing LayoutParams in place without requesting a layout; the size applies
        // on the next layout pass, such as the one the addView below requests.
        binding3.previewContainer.getLayoutParams().width = AdEventLogger.dpToPx(width);
        LoginFormBinding binding4 = self.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }

        binding4.previewContainer.getLayoutParams().height =
                AdEventLogger.dpToPx(height);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(self);
        AppWidgetProviderInfo widgetInfo = widgetManager.
                getAppWidgetInfo(self.getAppWidgetId());
        // Throws if the manager has no provider info for this widget id, so createView below never
        // receives null.
        Intrinsics.checkNotNullExpressionValue(widgetInfo, StringDecoder.decode(""));
        AppWidgetHost host = new AppWidgetHost(self, 2037);

        LoginFormBinding binding5 = self.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }
        // Clearing first keeps a single widget view in the container when clicked repeatedly.
        binding5.previewContainer.removeAllViews();
        LoginFormBinding binding6 = self.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }

        binding6.previewContainer.
                addView(host.createView(self, self.getAppWidgetId(), widgetInfo));
        LoginFormBinding binding7 = self.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }

        // SaveBitmapTask reads the container's width and height, so it runs 200 ms later on the
        // container's queue, after the new size and child have had a chance to be laid out.
        binding7.previewContainer.postDelayed(new SaveBitmapTask(self), 200L);
    }
}
