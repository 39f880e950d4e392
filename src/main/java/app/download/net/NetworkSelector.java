package app.download.net;

import download.priority.Priority;

/** The network quality last measured by ThreadTracker. */
public class NetworkSelector {
    public static class Holder {
        public static final NetworkSelector selector = new NetworkSelector();
    }

    public volatile Priority quality = Priority.UNKNOWN;

    public Priority resolve() {
        return quality;
    }
}
