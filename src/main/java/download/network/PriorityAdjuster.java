/*
 * Maps a priority to a segment count: ordinals 0 and 1 force a single segment, MEDIUM takes one
 * off the requested count, and anything else keeps it.
 */
package download.network;

import download.priority.Priority;

public class PriorityAdjuster {
    public int adjust(int segmentCount, Priority priority) {
        int ordinal = priority.ordinal();
        if (ordinal <= 1) {
            segmentCount = 1;
        } else if (priority == Priority.MEDIUM) {
            // For example, 4 requested segments at MEDIUM become 3.
            segmentCount--;
        }
        return segmentCount;
    }
}
