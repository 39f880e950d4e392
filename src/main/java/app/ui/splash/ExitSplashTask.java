/*
 * Runnable that holds a SplashActivity and, when run, checks that it is not null and then ends it
 * together with its task.
 */
package app.ui.splash;

import com.orange.widget.master.activity.SplashActivity;

import app.crypto2.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

//启动页最后关闭应用任务
public final class ExitSplashTask implements Runnable {

    public final SplashActivity activity;

    public ExitSplashTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity self = activity;
        Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));
        //结束Activity并从最近任务中移除
        self.finishAndRemoveTask();
    }
}
