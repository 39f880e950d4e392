/*
 * Builds and sends a feedback report on click. It assembles a plain-text body from the form's
 * email and name fields, a stored device id, the user token and the device brand, model and SDK
 * level. It then gathers up to two file attachments from the activity and enforces a non-empty
 * email and a per-day count. Everything is then handed to ReportSubmitCoroutine on the IO
 * dispatcher, after a loading dialog is shown and passed along with the activity.
 */
package app.report.listener;

import android.os.Build;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.common.ViewUtils;
import app.storage.MmkvStore;
import app.dialog.LoadingDialog;
import app.download3.CoroutineUtils;
import app.crypto2.StringDecoder;
import app.ui.binding.FormBinding;
import app.user.repository.UserRepository;

import com.orange.widget.master.module.photo.bean.Photo;
import com.orange.widget.master.module.report.ReportActivity;

import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class ReportMailListener implements View.OnClickListener {
    public final FormBinding form;
    public final ReportActivity activity;

    public ReportMailListener(FormBinding formBinding, ReportActivity reportActivity) {
        this.form = formBinding;
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View v) {
        FormBinding formBinding = this.form;
        ReportActivity reportActivity = this.activity;
        Intrinsics.checkNotNullParameter(formBinding, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(reportActivity, StringDecoder.decode(""));
        // String.valueOf turns a null text into the string "null", so this value itself is never
        // null.
        String email = String.valueOf(formBinding.inputEmail.getText());
        String emailPart = StringDecoder.decode("") + email + StringDecoder.decode("");
        String name = String.valueOf(formBinding.inputName.getText());
        String namePart = StringDecoder.decode("") + name + StringDecoder.decode("");
        String deviceIdLabel = StringDecoder.decode("");
        MmkvStore mmkvStore = MmkvStore.INSTANCE;
        // The device id falls back to null when the key is absent, and it is then concatenated
        // into the body as the text "null".
        String deviceId = MmkvStore.getStringDefault(mmkvStore, StringDecoder.decode(""), null, 2);
        String token = UserRepository.INSTANCE.getToken();
        String accountPart = deviceIdLabel + deviceId + StringDecoder.decode("") + (StringDecoder.decode("") + token + StringDecoder.decode(""));
        String deviceLabel = StringDecoder.decode("");
        String content = emailPart +
                namePart +
                accountPart +
                deviceLabel +
                StringDecoder.decode("") +
                Build.BRAND +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                Build.MODEL +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                Build.VERSION.SDK_INT +
                StringDecoder.decode("");
        Intrinsics.checkNotNullExpressionValue(content, StringDecoder.decode(""));
        // Attachments are collected before the email check, so this work happens even when the
        // click ends at the missing-email toast.
        ArrayList<File> attachments = new ArrayList<>();
        try {
            // Each attachment lookup has its own try, so a failure finding the numbered file still
            // lets the selected photo be attached.
            File imageFile = reportActivity.findLastNumberedFile();
            if (imageFile != null) {
                attachments.add(imageFile);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        try {
            File file = null;
            if (reportActivity.selectedPhoto != null) {
                Photo photo = reportActivity.selectedPhoto;
                Intrinsics.checkNotNull(photo);
                // Only the photo's path is used; whether that file exists is not checked here.
                file = new File(photo.getPath());
            }
            if (file != null) {
                attachments.add(file);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // An empty email stops the send after a toast, before anything is counted or launched.
        if (email.length() == 0) {
            ViewUtils.showToast(reportActivity, StringDecoder.decode(""));
            return;
        }
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // daily limit on reports, counted per day of month
        String countKey = Intrinsics.stringPlus(StringDecoder.decode(""), Integer.valueOf(dayOfMonth));
        // The check passes while the stored count is at most 10, and the count is raised
        // afterwards. A key starting at 0 therefore allows 11 sends: counts 0 through 10 pass, and
        // 11 is refused.
        boolean withinDailyLimit = MmkvStore.getIntDefault(mmkvStore, countKey, 0, 2) <= 10;
        if (!withinDailyLimit) {
            ViewUtils.showToast(reportActivity, StringDecoder.decode(""));
            return;
        }
        // The count is raised before the coroutine runs, so a send that later fails still uses up
        // one of that day's allowance.
        mmkvStore.putInt(countKey, mmkvStore.getInt(countKey, 0) + 1);
        LoadingDialog loadingDialog = new LoadingDialog(reportActivity);
        loadingDialog.setMessage(StringDecoder.decode(""));
        loadingDialog.show();
        // The coroutine runs in the activity's lifecycle scope, so it is cancelled if the activity
        // is destroyed. It receives the body, the attachments, the loading dialog and the
        // activity.
        CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(reportActivity), Dispatchers.getIO(), null, new ReportSubmitCoroutine(content, attachments, loadingDialog, reportActivity, null), 2, null);
    }
}
