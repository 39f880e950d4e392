package app.image.action;

import app.image.load.ImageRequest;

/** A step of an image request, named by its tag. */
public abstract class Action implements PendingAction {
    public abstract void run(ImageRequest request);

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
