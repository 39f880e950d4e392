package app.download.file2;

import app.ipc.service.RedirectCallback;
import app.ipc.service.RedirectResolver;

/** A RedirectResolver that answers through a callback; true when it will answer. */
public interface RedirectSource extends RedirectResolver {
    boolean requestRedirect(RedirectCallback callback);
}
