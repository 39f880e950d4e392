/*
 * Decides whether a crash should be reported by matching the class names in its stack frames
 * against include and exclude substring lists read from CrashConfig2. matchesCrashStack gathers
 * the stacks of the throwable and its cause chain. matchesAnyStack accepts if any one of those
 * stacks passes, and matchesStack runs the include test and then the exclude test on a single
 * stack. A stack passes when some frame contains an include entry and no frame contains an exclude
 * entry. An empty or missing include list lets every non-empty stack through.
 */
package com.kwad.sdk.crash.filter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.crash.CrashConfig2;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃堆栈过滤器
 * 用于判断崩溃是否需要上报
 */
public class CrashStackFilter {

    /**
     * 容错检测：向上追溯最多5层cause chain
     */
    private static final int MAX_CAUSE_DEPTH = 5;

    /**
     * 检查堆栈是否符合上报条件
     *
     * @param throwable 需要检查的异常
     * @return true表示符合条件需要上报
     */
    public static boolean matchesCrashStack(@NonNull Throwable throwable) {
        // 收集从当前向上追溯5层cause chain的堆栈信息（如果不足5层，取全部）
        List<StackTraceElement[]> candidateStacks = new ArrayList<>(MAX_CAUSE_DEPTH);

        Throwable currentThrowable = throwable;
        // The throwable itself is the first of the five levels, so at most four causes are read. A
        // chain A caused by B caused by C gives three stacks, while a chain of seven throwables
        // gives only the first five.
        for (int i = 0; i < MAX_CAUSE_DEPTH; i++) {
            candidateStacks.add(currentThrowable.getStackTrace());
            currentThrowable = currentThrowable.getCause();
            if (currentThrowable == null) {
                // cause chain不足5层，检测到底
                break;
            }
        }

        // 在候选堆栈(1到5层)中检查是否命中规则
        return matchesAnyStack(candidateStacks);
    }

    /**
     * 检查多个堆栈中是否有任何一个命中规则
     */
    public static boolean matchesAnyStack(@NonNull List<StackTraceElement[]> stacks) {
        // Stacks are checked in chain order, and the first passing stack ends the scan.
        for (StackTraceElement[] stack : stacks) {
            if (matchesStack(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查单个堆栈是否命中规则
     */
    public static boolean matchesStack(StackTraceElement[] stackTrace) {
        // A throwable with no recorded frames never passes, even when no include list is
        // configured.
        if (stackTrace == null || stackTrace.length == 0) {
            return false;
        }

        // Step 1: 检查崩溃上报相关特征数据是否命中设置的允许名单（空列表表示不过滤，直接放行）
        String[] includes = CrashConfig2.getInstance().getIncludeClassNames();
        // Returning here skips the exclude list entirely, so exclusions only take effect when an
        // include list is present.
        if (includes == null || includes.length == 0) {
            return true;
        }
        boolean matchesInclude = false;
        for (String include : includes) {
            // Entries are matched as substrings of the fully qualified class name, so an entry
            // "com.example" matches the frame class "com.example.app.Main".
            if (findMatchingClass(stackTrace, include)) {
                matchesInclude = true;
                break;
            }
        }

        // Step 2: 如果命中，再检查是否命中排除名单
        if (matchesInclude) {
            String[] excludes = CrashConfig2.getInstance().getExcludeClassNames();
            for (String exclude : excludes) {
                // The exclude scan covers every frame, not just the one that matched an include,
                // so an excluded class anywhere in this stack rejects it.
                if (findExcludedClass(stackTrace, exclude)) {
                    // 命中排除名单，返回false
                    return false;
                }
            }
        }

        // 返回步骤1的检测结果
        return matchesInclude;
    }

    /**
     * 在堆栈中查找匹配特征类名（第一个命中后停止）
     */
    private static boolean findMatchingClass(@NonNull StackTraceElement[] stackTrace, String targetClassName) {
        // Frames with empty class names are skipped, and the first matching frame is logged and
        // ends the search.
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (!TextUtils.isEmpty(className) && className.contains(targetClassName)) {
                Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + className + StringDecoder.decode("") + targetClassName);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same substring scan as findMatchingClass, here against one exclude entry.
     */
    private static boolean findExcludedClass(StackTraceElement[] stackTrace, String excludeClass) {
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (!TextUtils.isEmpty(className) && className.contains(excludeClass)) {
                Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + className + StringDecoder.decode("") + excludeClass);
                return true;
            }
        }
        return false;
    }
}
