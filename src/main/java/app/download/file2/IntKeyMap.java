package app.download.file2;

import java.util.LinkedHashMap;
import java.util.Map;

/** A small LRU map: keeps at most maxSize entries, dropping the least recently used. */
public class IntKeyMap<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;

    public IntKeyMap(int initialCapacity, int maxSize) {
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
