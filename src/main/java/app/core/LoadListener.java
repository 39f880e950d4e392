package app.core;

import app.image.load.ImageRequest;

public interface LoadListener {
    void onActionStart(String action, ImageRequest request);

    void onActionEnd(String action, ImageRequest request);
}
