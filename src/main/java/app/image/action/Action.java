package app.image.action;

import app.image.load.ImageRequest;

/** One step of an image request; each step queues the next on the request. */
public abstract class Action implements PendingAction {
    public abstract void run(ImageRequest row);

    public abstract String getTag();

    @Override
    public String name() {
        return getTag();
    }

    @Override
    public void execute(ImageRequest request) {
        run(request);
    }
}
