/*
 * Wraps a layout whose root is itself a MaterialEditText, and keeps a second MaterialEditText
 * reference named firstInput. getRoot returns the root field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class DualEditTextBinding implements ViewBinding {
    @NonNull
    public final MaterialEditText rootView;

    @NonNull
    public final MaterialEditText firstInput;

    /**
     * Nothing relates the two arguments, so the same instance may be passed for both.
     */
    public DualEditTextBinding(@NonNull MaterialEditText rootView,
            @NonNull MaterialEditText firstInput) {
        this.rootView = rootView;
        this.firstInput = firstInput;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
