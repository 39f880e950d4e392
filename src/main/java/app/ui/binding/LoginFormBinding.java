/*
 * Holds a LinearLayout root with a FrameLayout container, two MaterialEditText inputs and a
 * Button. It has no bind or inflate method of its own, so whoever creates it must find these views
 * and pass them to the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

// Binding of the widget preview screen (PreviewActivity): width and height inputs, the resize button, the preview container
public final class LoginFormBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout previewContainer;

    @NonNull
    public final MaterialEditText widthInput;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final MaterialEditText heightInput;

    public LoginFormBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout previewContainer,
                            @NonNull MaterialEditText widthInput, @NonNull Button submitButton,
                            @NonNull MaterialEditText heightInput) {
        this.rootView = rootView;
        this.previewContainer = previewContainer;
        this.widthInput = widthInput;
        this.submitButton = submitButton;
        this.heightInput = heightInput;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
