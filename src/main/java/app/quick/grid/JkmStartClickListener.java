/*
 * Shared stateless click handler that opens JkmActivity for a result with request code 1010, using
 * the clicked view's context.
 */
package app.quick.grid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.widget.master.module.quick.jkm.JkmActivity;

public final class JkmStartClickListener implements View.OnClickListener {
    public static final JkmStartClickListener instance
            = new JkmStartClickListener();

    @Override
    public final void onClick(View it) {
        // The cast requires the view's context to be an Activity; any other context type throws
        // ClassCastException.
        Context context = it.getContext();
        ((Activity) context).startActivityForResult(
                new Intent(it.getContext(), JkmActivity.class),
                1010);
    }
}
