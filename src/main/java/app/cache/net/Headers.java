package app.cache.net;

import java.util.ArrayList;
import java.util.List;

/** The headers of a response, in the order they came. */
public class Headers {
    private final List<Header2> entries = new ArrayList<>();

    public Headers(List<Header2> entries) {
        if (entries != null) this.entries.addAll(entries);
    }

    public List<Header2> entries() {
        return entries;
    }
}
