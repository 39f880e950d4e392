/*
 * Runnable that performs one back step for an activity: it pops the top entry of the activity's
 * framework fragment back stack, and when nothing could be popped it ends the activity with its
 * exit transition.
 */
package app.ui.base;

import android.app.FragmentManager;

import com.orange.widget.master.base.BaseAppCompatActivity;

import app.crypto2.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

//退栈完成项
public final class BackStackFinisher implements Runnable {
    public final BaseAppCompatActivity activity;

    public BackStackFinisher(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseAppCompatActivity self = activity;
        Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));
        FragmentManager manager = self.getFragmentManager();
        //isStateSaved检测是否已保存状态，popBackStackImmediate应用程序返回到Fragment返回堆栈更改，它们立即执行
        if (!manager.isStateSaved() && manager.popBackStackImmediate()) {
            // A fragment was popped, so the activity stays open; because && short-circuits,
            // popBackStackImmediate is never called once state is saved, which is when it would
            // throw IllegalStateException.
            return;
        }
        //无法回退时finish当前Activity并返回上一页
        self.finishAfterTransition();
    }
}
