package app.todo;

import android.app.Activity;
import android.content.DialogInterface;

import com.orange.widget.master.module.todo.TodoActivity;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class TodoFinishListener implements DialogInterface.OnDismissListener {
    public final TodoActivity todoActivity;

    public TodoFinishListener(TodoActivity todoActivity) {
        this.todoActivity = todoActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Activity activity = this.todoActivity;
        int default_id = TodoActivity.DEFAULT_ID;
        // This Kotlin null check on the held activity throws before finish() can run.
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode(""));
        activity.finish();
    }
}
