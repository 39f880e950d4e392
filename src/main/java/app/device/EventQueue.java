package app.device;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Events logged before the dispatcher starts; {@link EventDispatcher} takes them over on its first run.
 */
public final class EventQueue {
    public static final LinkedList<BaseEvent> events = new LinkedList<>();
    public static final ArrayList<BaseEvent> backupEvents = new ArrayList<>();

    private EventQueue() {
    }
}
