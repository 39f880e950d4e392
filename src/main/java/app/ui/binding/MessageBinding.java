/*
 * View binding for a layout made of a LinearLayout root and one message text. inflate builds the
 * layout from its resource, optionally adds it to a parent, and then looks up the text, throwing a
 * NullPointerException naming the resource if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

//消息视图绑定
public final class MessageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    public MessageBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params while the flag
        // below decides attachment; when attachToParent is true the parent must not be null, since
        // addView is called on it.
        View root = inflater.inflate(2131493036, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = 2131296426;
        TextView messageText = root.findViewById(id);
        if (messageText != null) {
            return new MessageBinding((LinearLayout) root, messageText);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }
}
