package app.js.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A bridge method that answers at once: its result is sent back to the page as the response. */
public abstract class SyncHandler<P, R> extends BaseHandler<P, R> {

    @Nullable
    public abstract R doExecute(@NonNull P arguments, @NonNull AdErrorCodes context) throws Exception;

    @Nullable
    public final R invoke(@NonNull P arguments, @NonNull AdErrorCodes context) throws Exception {
        return doExecute(arguments, context);
    }
}
