package download.network;

import download.priority.Priority;

public class PriorityAdjuster {
    public int adjust(int i, Priority priority) {
        int ordinal = priority.ordinal();
        Priority low = Priority.LOW;
        if (ordinal <= 1) {
            i = 1;
        } else if (priority == Priority.MEDIUM) {
            i--;
        }
        return i;
    }
}
