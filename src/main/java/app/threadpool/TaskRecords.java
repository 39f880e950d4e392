/*
 * Collects finished-task records from every pool until TimedTask drains them for reporting.
 */
package app.threadpool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskRecords {
    public static final ConcurrentLinkedQueue<TaskRecord> records = new ConcurrentLinkedQueue<TaskRecord>();
}
