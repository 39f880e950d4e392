package app.image.action;

import app.image.load.ImageRequest;

public interface PendingAction {
    String name();

    void execute(ImageRequest request);
}
