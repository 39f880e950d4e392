/*
 * Adapts the app.download3.DialogBuilder interface onto a DialogParams.DialogBuilder. The setters
 * store resolved strings and flags in the params, and keep listeners on this object instead.
 * create() installs a DialogListenerAdapter that reads those listener fields back when the dialog
 * fires its callbacks, then hands the built params to the dialog factory from AppContextProvider.
 * Setters are therefore meant to run before create().
 */
package app.download2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import payload.DialogParams;

public class DialogBuilder implements app.download3.DialogBuilder {

    /**
     * Parameter holder filled by the setters and turned into dialog parameters once in create().
     */
    public DialogParams.DialogBuilder builder;
    /**
     * Listener fields are public because DialogListenerAdapter reads them directly from its owner
     * at callback time.
     */
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener positiveListener;

    public final Context context;

    /**
     * The factory argument is not stored; only the context is kept, for resolving string resources
     * and for constructing the params builder.
     */
    public DialogBuilder(DialogFactory paramDialogFactory, Context context) {
        this.context = context;
        this.builder = new DialogParams.DialogBuilder(context);
    }


    @Override
    public app.download3.DialogBuilder setTitleRes(int paramInt) {
        // The resource id is resolved immediately, so an unknown id fails in this setter rather
        // than later in create().
        this.builder.title=this.context.getResources().getString(paramInt);
        return this;
    }

    @Override
    public app.download3.DialogBuilder setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
        this.builder.positiveText=this.context.getResources().getString(paramInt);
        this.positiveListener = paramOnClickListener;
        return this;
    }

    @Override
    public app.download3.DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener) {
        this.cancelListener = paramOnCancelListener;
        return this;
    }

    @Override
    public app.download3.DialogBuilder setTitle(String paramString) {
        this.builder.message=paramString;
        return this;
    }

    @Override
    public app.download3.DialogBuilder setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
        this.builder.negativeText=this.context.getResources().getString(paramInt);
        this.negativeListener = paramOnClickListener;
        return this;
    }

    @Override
    public app.download3.DialogBuilder setCancelable(boolean paramBoolean) {
        this.builder.cancelable=paramBoolean;
        return this;
    }

    @Override
    public app.download3.Dialog2 create() {
        // The adapter keeps a reference to this builder, so a listener assigned after create() is
        // still the one invoked.
        builder.listener = new DialogListenerAdapter(this);
        String tag = DialogFactory.TAG;

        StringDecoder.decode("");

        JSONObject config = AppContextProvider.configJson;
        // The theme is assigned here unconditionally, after all setters, so it is the value passed
        // to build().
        builder.theme = 3;
        Dialog dialog = AppContextProvider.getDialogFactory().create(builder.build());
        // The platform Dialog is wrapped so callers receive the app.download3.Dialog2 type.
        return new DialogFactory.DialogWrapper(dialog);
    }
}
