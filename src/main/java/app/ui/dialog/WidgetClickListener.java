/*
 * Handles a click on a widget card. Unless closeOnly is set, it runs a fixed sequence of checks
 * for non-VIP users, and the first one that fails shows a prompt whose positive button runs a
 * VipRedirect action, then stops. When every check passes, or noFinish skips them, it opens the
 * widget's settings or the widget list, may finish the hosting WidgetListActivity, and reports an
 * analytics event. The host's dialog field is the shared state: each new prompt dismisses the one
 * stored there before taking its place.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.widget.master.MainApplication;
import com.orange.widget.master.activity.list.WidgetListActivity;
import com.umeng.analytics.MobclickAgent;

import app.crypto2.StringDecoder;
import app.dialog.BaseDialog;
import app.dialog.DialogCallbacks;
import app.dialog.ImageDialog;
import app.storage.MmkvStore;
import app.user.repository.UserRepository;
import app.widget.catalog.WidgetCatalog;

public final class WidgetClickListener implements View.OnClickListener {

    /**
     * When true, the click does nothing at all.
     */
    public final boolean closeOnly;
    /**
     * When true, all gating checks and the stored selection are skipped, and the hosting list
     * activity is not finished after launching.
     */
    public final boolean noFinish;
    /**
     * Must be true together with checkRate for the first, image-based prompt to block a non-VIP
     * user.
     */
    public final boolean checkPermission;
    public final boolean checkRate;
    public final PromoCardView host;
    /**
     * A value of -1 means no specific widget, so the widget list opens instead of its settings;
     * the value 700 has its own single-instance limit.
     */
    public final int widgetId;
    /**
     * Selects the stored-selection key, the settings or list intent, and the analytics category.
     */
    public final int widgetType;
    /**
     * Used only as the image resource of the first prompt.
     */
    public final int flags;

    public WidgetClickListener(boolean closeOnly, boolean noFinish, boolean checkPermission, boolean checkRate, PromoCardView host, int widgetId, int widgetType, int flags) {
        this.closeOnly = closeOnly;
        this.noFinish = noFinish;
        this.checkPermission = checkPermission;
        this.checkRate = checkRate;
        this.host = host;
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.flags = flags;
    }

    @Override
    public final void onClick(View it) {
        // Assigned inside the limit conditions only when the operands before it pass, and assigned
        // unconditionally before launching.
        WidgetCatalog catalog;
        if (!closeOnly) {
            if (!noFinish) {

                // First gate: with both check flags set, a non-VIP user always gets this prompt,
                // whatever the widget.
                if (checkPermission && checkRate && (UserRepository.INSTANCE.isVip() == false)) {

                    // Dismiss the host's previous dialog before replacing it, so prompts do not
                    // stack.
                    Dialog oldDialog = host.dialog;
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    Context dialogContext = host.getContext();
                    ImageDialog dialog = new ImageDialog(dialogContext);
                    dialog.setDialogTitle(StringDecoder.decode(""));
                    dialog.setDialogMessage(StringDecoder.decode(""));
                    dialog.windowGravity = 17;
                    dialog.setPositiveButtonText(StringDecoder.decode(""));
                    dialog.negativeVisibility = View.VISIBLE;
                    dialog.setNegativeButtonText(StringDecoder.decode(""));
                    // flags supplies the picture shown in this prompt.
                    dialog.imageResource = flags;


                    DialogCallbacks callbacks = new DialogCallbacks();
                    callbacks.onPositiveClick = new VipRedirectA(host);

                    dialog.callbacks = callbacks;
                    // Stored on the host so the next click can dismiss it.
                    host.dialog = dialog;
                    dialog.show();
                    return;
                }


                Context context = host.getContext();
                boolean verified = true;


                // Non-VIP users may only add a limited number of widgets
                if (UserRepository.INSTANCE.isVip() == false &&
                        (catalog = WidgetCatalog.INSTANCE).countValidIds(catalog.loadAppWidgetIds(context)) >= 5) {
                    // For example, five valid placed ids give 5 >= 5, so the prompt appears; with
                    // four, the flow continues to the next gate.
                    verified = false;
                }

                if (verified == false) {
                    Dialog oldDialog = host.dialog;
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    Context dialogContext = host.getContext();
                    BaseDialog dialog = new BaseDialog(dialogContext);
                    dialog.setDialogTitle(StringDecoder.decode(""));
                    dialog.setDialogMessage(StringDecoder.decode(""));
                    dialog.windowGravity = 17;
                    dialog.setPositiveButtonText(StringDecoder.decode(""));
                    dialog.negativeVisibility = View.VISIBLE;
                    dialog.setNegativeButtonText(StringDecoder.decode(""));


                    DialogCallbacks callbacks = new DialogCallbacks();
                    // Each prompt binds its own redirect action to the host.
                    callbacks.onPositiveClick = new VipRedirectB(host);

                    dialog.callbacks = callbacks;
                    host.dialog = dialog;
                    dialog.show();
                    return;
                }


                verified = true;

                Context listContext = host.getContext();
                // Third gate, only for ids in emptyIds: it blocks once three valid ids from that
                // list are already placed, so a fourth cannot be added.
                if (UserRepository.INSTANCE.isVip() == false && WidgetCatalog.emptyIds.contains(widgetId)
                        && (catalog = WidgetCatalog.INSTANCE).countValidIds(catalog.filterIdsByList(listContext, WidgetCatalog.emptyIds)) >= 3) {
                    verified = false;
                }

                if (verified == false) {
                    Dialog oldDialog = host.dialog;
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    Context dialogContext = host.getContext();
                    BaseDialog dialog = new BaseDialog(dialogContext);
                    dialog.setDialogTitle(StringDecoder.decode(""));
                    dialog.setDialogMessage(StringDecoder.decode(""));
                    dialog.windowGravity = 17;
                    dialog.setPositiveButtonText(StringDecoder.decode(""));
                    dialog.negativeVisibility = View.VISIBLE;
                    dialog.setNegativeButtonText(StringDecoder.decode(""));


                    DialogCallbacks callbacks = new DialogCallbacks();
                    callbacks.onPositiveClick = new VipRedirectC(host);

                    dialog.callbacks = callbacks;
                    host.dialog = dialog;
                    dialog.show();
                    return;
                }


                verified = true;
                Context typeContext = host.getContext();
                // Fourth gate: widget 700 is limited to one instance for non-VIP users, so a
                // single valid placed id of that type already blocks the click.
                if (UserRepository.INSTANCE.isVip() == false && 700 == widgetId &&
                        (catalog = WidgetCatalog.INSTANCE).countValidIds(catalog.filterIdsByType(typeContext, widgetId)) >= 1) {
                    verified = false;
                }
                if (verified == false) {
                    Dialog oldDialog = host.dialog;
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    Context dialogContext = host.getContext();
                    BaseDialog dialog = new BaseDialog(dialogContext);
                    dialog.setDialogTitle(StringDecoder.decode(""));
                    dialog.setDialogMessage(StringDecoder.decode(""));
                    dialog.windowGravity = 17;
                    dialog.setPositiveButtonText(StringDecoder.decode(""));
                    dialog.negativeVisibility = View.VISIBLE;
                    dialog.setNegativeButtonText(StringDecoder.decode(""));


                    DialogCallbacks callbacks = new DialogCallbacks();
                    callbacks.onPositiveClick = new VipRedirectD(host);

                    dialog.callbacks = callbacks;
                    host.dialog = dialog;
                    dialog.show();
                    return;
                }
                // Remembers widgetId under a key made of a decoded prefix followed by widgetType;
                // this happens only on the gated path.
                MmkvStore.INSTANCE.putInt(StringDecoder.decode("") + widgetType, widgetId);
            }

            catalog = WidgetCatalog.INSTANCE;
            Context context = host.getContext();

            // With -1 no concrete widget was chosen, so the list screen opens instead and receives
            // widgetType as an extra.
            if (widgetId != -1) {
                Intent settingIntent = catalog.createSettingIntent(context, widgetType, widgetId);
                context.startActivity(settingIntent);
            } else {
                context.startActivity(new Intent(context, WidgetListActivity.class).addFlags(268435456).addFlags(32768).addFlags(67108864).putExtra(StringDecoder.decode(""), widgetType));
            }

            // Closes the list screen after launching, but only when it hosts this card and
            // noFinish is false.
            if (host.getContext() instanceof WidgetListActivity && !noFinish) {
                Context activityContext = host.getContext();
                ((WidgetListActivity) activityContext).finish();
            }

            // The analytics category is the title of the type derived from widgetType; the
            // application instance serves as the event's context.
            String category = catalog.getWidgetTitle(catalog.getWidgetType(widgetType));
            MobclickAgent.onEvent(MainApplication.getInstance(), StringDecoder.decode(""), category);
        }

    }



}
