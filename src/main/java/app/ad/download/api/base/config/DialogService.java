package app.ad.download.api.base.config;

import android.app.Dialog;

import payload.DialogParams;

public interface DialogService {
    Dialog show(DialogParams params);
}
