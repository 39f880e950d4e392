/*
 * Handles the VIP purchase click by checking its preconditions in order: the user is logged in, a
 * product is selected, then a stored user id and token exist. A missing login opens a login
 * dialog, and a missing product or credential shows a toast. Only when every check passes does it
 * show a loading dialog and launch DelayDismissCoroutine in the activity's lifecycle scope.
 */
package app.user.repository;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.orange.widget.master.module.user.VipActivity;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;
import app.dialog.LoadingDialog;
import app.storage.MmkvStore;
import app.vip.dialog.LoginDialog;

import kotlin.jvm.internal.Intrinsics;

public final class VipClickListener implements View.OnClickListener {
    public final VipActivity vipActivity;

    public VipClickListener(VipActivity vipActivity) {
        this.vipActivity = vipActivity;
    }

    @Override
    public final void onClick(View view) {
        VipActivity vipActivity = this.vipActivity;
        int i = VipActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(vipActivity, StringDecoder.decode(""));
        if (!UserRepository.INSTANCE.isLoggedIn()) {
            // When the user is not logged in, the click ends once this dialog is shown;
            // VipDialogDismissListener shows a message if the login still has not happened when
            // the dialog closes.
            LoginDialog loginDialog = new LoginDialog(vipActivity);
            loginDialog.setDialogTitle(StringDecoder.decode(""));
            loginDialog.negativeVisibility = 0;
            loginDialog.setPositiveButtonText(StringDecoder.decode(""));
            loginDialog.cancelable = false;
            // 17 is the value of Gravity.CENTER.
            loginDialog.windowGravity = 17;
            loginDialog.setOnDismissListener(new VipDialogDismissListener(loginDialog));
            loginDialog.show();
            return;
        }
        String str = vipActivity.selectedProductId;
        // If no product is selected, the click ends here with a toast.
        if (str == null) {
            ViewUtils.showToast(vipActivity, StringDecoder.decode(""));
            return;
        }
        MmkvStore mmkvStore = MmkvStore.INSTANCE;
        // The id and token are reloaded from MmkvStore on every click and overwrite the activity's
        // fields, so values stored after a login are picked up.
        vipActivity.userId = MmkvStore.getString(mmkvStore, StringDecoder.decode(""), null, 2);
        vipActivity.userToken = MmkvStore.getString(mmkvStore, StringDecoder.decode(""), null, 2);
        String userId = vipActivity.userId;
        // A null id raises Kotlin's uninitialized-property exception here instead of reaching the
        // toast at the end.
        if (userId == null) {
            // uninitialized lateinit property
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }
        // Both the id and the token must be non-empty; if either is empty, control falls through
        // to the toast below.
        if (!(userId.length() == 0)) {
            String userToken = vipActivity.userToken;
            if (userToken == null) {
                // uninitialized lateinit property
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
                throw null;
            }
            if (!(userToken.length() == 0)) {
                LoadingDialog loadingDialog = new LoadingDialog(vipActivity);
                loadingDialog.setMessage(StringDecoder.decode(""));
                loadingDialog.show();
                // The coroutine runs in the activity's lifecycle scope, so it is cancelled when
                // the activity is destroyed, and it is given the loading dialog that was just
                // shown.
                CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(vipActivity), null, null, new DelayDismissCoroutine(vipActivity, loadingDialog, null), 3, null);
                return;
            }
        }
        ViewUtils.showToast(vipActivity, StringDecoder.decode(""));
    }
}
