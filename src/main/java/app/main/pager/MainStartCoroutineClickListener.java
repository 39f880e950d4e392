/*
 * Click handler that launches MainLaunchCoroutine in MainActivity's lifecycle scope, tying that
 * work to the activity's lifecycle.
 */
package app.main.pager;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.orange.widget.master.module.main.MainActivity;

import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MainStartCoroutineClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainStartCoroutineClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, StringDecoder.decode(""));
        // Each click starts a new coroutine, and earlier ones are not cancelled here. All of them
        // are cancelled with the lifecycle scope when the activity is destroyed.
        CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), null, null, new MainLaunchCoroutine(mainActivity, null), 3, null);
    }
}
