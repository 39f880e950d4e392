/*
 * Extends ThreadPoolExecutor so every submitted job is wrapped in a TimedTask that records its
 * queue wait and run time. While ThreadPools.monitorEnabled is true and the pool has a name, pools
 * whose name matches a decoded constant are resized from their queue length. execute grows such a
 * pool to four core threads once four or more tasks wait, and afterExecute shrinks or resets it as
 * tasks finish. Pools with those names also ignore shutdown calls, so callers holding one of the
 * shared pools from ThreadPools cannot stop it.
 */
package app.threadpool;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedThreadPool extends ThreadPoolExecutor {
    /**
     * Selects the resize and shutdown rules below, and is copied into each TaskRecord as the pool
     * label.
     */
    public String poolName;
    public NamedThreadPool(String poolName, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, threadFactory, handler);
        this.poolName = poolName;
    }
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if(!ThreadPools.monitorEnabled){
            return;
        }
        if(TextUtils.isEmpty(poolName)){
            return;
        }
        BlockingQueue<Runnable> queue = getQueue();
        if(queue==null){
            return;
        }
        // For this pool, once fewer than four tasks wait, core drops to 0 and max to 4 so idle
        // threads can time out. Core is lowered before max, which keeps core no larger than max at
        // each step.
        if (StringDecoder.decode("").equals(poolName)) {
            try {
                int coreSize;
                int maxSize;
                if(queue.size()<4){
                    coreSize = 0;
                    maxSize = 4;
                    // The resize runs only when the core size differs, so a stream of finished
                    // tasks does not reset the pool or log each time.
                    if(getCorePoolSize()!=coreSize) {
                        setCorePoolSize(coreSize);
                        setMaximumPoolSize(maxSize);
                        Logger.verboseFormatInfo(StringDecoder.decode(""),StringDecoder.decode(""), poolName, StringDecoder.decode(""), getCorePoolSize(), StringDecoder.decode(""), getMaximumPoolSize());
                    }
                }
            }catch (Exception e){
                // A resize failure, such as the IllegalArgumentException ThreadPoolExecutor throws
                // for inconsistent sizes, is only logged.
                Logger.info(StringDecoder.decode(""), e.getMessage());
            }
        } else if (StringDecoder.decode("").equals(poolName)) {
            // For this pool, a backlog of four or more sets core back to 2 and max to 4, the sizes
            // getPriorityPool starts it with.
            if(queue.size()>=4){
                int coreSize = 2;
                int maxSize = 4;
                if(getCorePoolSize()!=coreSize) {
                    setCorePoolSize(coreSize);
                    setMaximumPoolSize(maxSize);
                    Logger.verboseFormatInfo(StringDecoder.decode(""),StringDecoder.decode(""), poolName, StringDecoder.decode(""), getCorePoolSize(), StringDecoder.decode(""), getMaximumPoolSize());
                }
            }
        }
    }
    @Override
    public void execute(Runnable command) {
        // A PriorityBlockingQueue needs Comparable elements, so every command is wrapped in a
        // TimedTask. A plain Runnable is first wrapped in a PriorityTask, which gets
        // NORM_PRIORITY.
        if(command instanceof  PriorityTask) {
            super.execute(new TimedTask((PriorityTask)command,this));
        }else{
            super.execute(new TimedTask(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    command.run();
                }
            },this));
        }
        // Resizing runs after super.execute, so the queue size read below already counts the task
        // just submitted.
        if(!ThreadPools.monitorEnabled){
            return;
        }
        if(TextUtils.isEmpty(poolName)){
            return;
        }
        BlockingQueue<Runnable> queue = getQueue();
        if(queue==null){
            return;
        }
        if (StringDecoder.decode("").equals(poolName)) {
            try {
                // For example, with cpuCount 8 and four tasks queued, max becomes 12 before core
                // becomes 4. Raising max first keeps core from exceeding max in between.
                if(queue.size()>=4){
                    int coreSize = 4;
                    if(getCorePoolSize()!=coreSize) {
                        setMaximumPoolSize(4 + ThreadPools.cpuCount);
                        setCorePoolSize(coreSize);
                        Logger.verboseFormatInfo(StringDecoder.decode(""),StringDecoder.decode(""), poolName, StringDecoder.decode(""), getCorePoolSize(), StringDecoder.decode(""), getMaximumPoolSize());
                    }
                }
            }catch (Exception e){
                Logger.info(StringDecoder.decode(""), e.getMessage());
            }
        } else if (StringDecoder.decode("").equals(poolName)) {
            if(queue.size()>=4){
                int coreSize = 4;
                if(getCorePoolSize()!=coreSize) {
                    setMaximumPoolSize(4 + ThreadPools.cpuCount);
                    setCorePoolSize(coreSize);
                    Logger.verboseFormatInfo(StringDecoder.decode(""),StringDecoder.decode(""), poolName, StringDecoder.decode(""), getCorePoolSize(), StringDecoder.decode(""), getMaximumPoolSize());
                }
            }
        }
    }
    @Override
    public void shutdown() {
        // Pools matching either decoded name are shared singletons, so shutdown returns without
        // stopping them.
        if(StringDecoder.decode("").equals(poolName) || StringDecoder.decode("").equals(poolName)){
            return;
        }
        super.shutdown();
    }
    @Override
    public List<Runnable> shutdownNow() {
        // The same rule as shutdown applies; an empty list is returned because no queued task is
        // drained.
        if(StringDecoder.decode("").equals(poolName) || StringDecoder.decode("").equals(poolName)){
            return Collections.emptyList();
        }
        return super.shutdownNow();
    }
}
