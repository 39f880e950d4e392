/*
 * Base class for jobs run through the pools: a Runnable carrying a name and an integer priority.
 * Its ordering makes higher priority values come first in an ascending PriorityBlockingQueue.
 */
package app.threadpool;

import app.crypto2.StringDecoder;

import java.util.UUID;

public abstract class PriorityTask implements Comparable, Runnable{
    /**
     * A higher number means more urgent. A requested 0 is never stored and becomes NORM_PRIORITY
     * (5).
     */
    private int priority = 0; //优先级
    private String taskId;
    private String taskName;

    public PriorityTask(String taskName,int priority) {
        if(priority == 0) {
            priority = Thread.NORM_PRIORITY;
        }
        this.priority = priority;
        taskId = UUID.randomUUID().toString()+ StringDecoder.decode("Zw==")+ String.valueOf(System.nanoTime());
        this.taskName = taskName;
    }
    public PriorityTask(String taskName) {
        this.priority = Thread.NORM_PRIORITY;
        taskId = UUID.randomUUID().toString()+ StringDecoder.decode("Zw==")+ String.valueOf(System.nanoTime());
        this.taskName = taskName;
    }

    public int getPriority() {
        return priority;
    }

    public String getTaskName() {
        return taskName;
    }
    @Override
    public int compareTo(Object o) {
        // The argument is cast unchecked, so comparing with anything that is not a PriorityTask
        // throws ClassCastException.
        return comparePriority((PriorityTask) o);
    }

    /**
     * 比较优先级
     * @param task 被比较的任务
     * @return 1 比对象的优先级低 ; 0 平级 ; -1 比对象优先级高
     */
    public int comparePriority(PriorityTask task ){
        // Returning 1 when this priority is lower places this task after the other. For priorities
        // 5 and 10, the 10 task compares as -1 and is taken first.
        if(getPriority() < task.getPriority()) {
            return 1;
        }else if(getPriority() > task.getPriority()) {
            return -1;
        }
        return 0;
    }
}
