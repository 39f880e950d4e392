package callback;

import android.app.Dialog;

import payload.DialogParams;

public interface DialogFactory {
    Dialog create(DialogParams params);
}
