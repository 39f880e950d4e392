package app.image.action;

import app.image.load.ImageRequest;

/** One step of an image request. */
public interface PendingAction {
    String name();

    void execute(ImageRequest request);
}
