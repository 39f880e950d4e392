/*
 * Holds an integer task id and an optional argument array and routes them by id to handlers in
 * other classes. run serves posted work: 500 goes to CrashRecoveryHelper.handleTask, 10 to
 * HandlerDispatcher.executeTask to unwrap a runnable posted through the dispatcher, and other id
 * ranges to their owners. execute is a separate entry for ids whose handlers return a boolean.
 * Unknown ids are logged through toString, which ends with the task id.
 */
package com.uc.crashsdk.util;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import com.uc.crashsdk.CrashHandler;
import com.uc.crashsdk.CrashInfoManager;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.CrashStatsStore;

public class TaskRunnable implements Runnable {
    private static final boolean $assertionsDisabled;
    private final int taskId;
    private final Object[] args;

    /**
     * For tasks that take no arguments, such as id 500; their handlers receive null args.
     */
    public TaskRunnable(final int taskId) {
        this.taskId = taskId;
        this.args = null;
    }

    public TaskRunnable(final int taskId, final Object[] args) {
        this.taskId = taskId;
        this.args = args;
    }

    /**
     * Handles only ids 351–354, 451–452 and 751–753 and returns their handler's result; any other
     * id is logged and yields false.
     */
    public final boolean execute() {
        switch (this.taskId) {
            case 351:
            case 352:
            case 353:
            case 354: {
                return StatsStore.handleFileTask(this.taskId, this.args);
            }
            case 451:
            case 452: {
                return CrashHandler.dispatch(this.taskId, this.args);
            }
            case 751:
            case 752:
            case 753: {
                return CrashStatsStore.handleMessage(this.taskId, this.args);
            }
        }
        CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(this.toString()).toString());
        if (!TaskRunnable.$assertionsDisabled) {
            throw new AssertionError();
        }
        return false;
    }

    @Override
    public void run() {
        // The outer switch takes ids 500, 301–303, 800, 100–104, 201–202, 700 and 10, and every
        // other id falls to the inner switch. That switch sends 401–403 and 405–416 to
        // CrashHandler.handleMessage; 404 is not among them, so it is logged like any unknown id.
        switch (this.taskId) {
            default: {
                switch (this.taskId) {
                    case 401:
                    case 402:
                    case 403:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                    case 411:
                    case 412:
                    case 413:
                    case 414:
                    case 415:
                    case 416: {
                        CrashHandler.handleMessage(this.taskId, this.args);
                        break;
                    }
                    default: {
                        CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(this.toString()).toString());
                        if (!TaskRunnable.$assertionsDisabled) {
                            throw new AssertionError();
                        }
                        break;
                    }
                }
                break;
            }
            case 500: {
                CrashRecoveryHelper.handleTask(this.taskId);
                break;
            }
            case 301:
            case 302:
            case 303: {
                StatsStore.dispatchTask(this.taskId, this.args);
                break;
            }
            case 800: {
                FileUtils.handleEvent(this.taskId);
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104: {
                CrashStateManager.handleEvent(this.taskId);
                break;
            }
            case 201:
            case 202: {
                CrashInfoManager.handleTask(this.taskId);
                break;
            }
            case 700: {
                CrashStatsStore.handleTimer(this.taskId);
                break;
            }
            case 10: {
                HandlerDispatcher.executeTask(this.taskId, this.args);
                break;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        StringAppender.append(sb, super.toString(), "");
        sb.append(this.taskId);
        return sb.toString();
    }

    static {
        $assertionsDisabled = true;
    }
}
