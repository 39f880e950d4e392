/*
 * Orders a list of hosts by process-wide priority sets and hands them out one by one over a
 * bounded number of rounds. The constructor puts plain hosts first, then preferred ones, then
 * demoted ones, each group keeping its input order. next walks this list, counts a round when it
 * hands out the last host, and stamps each candidate with a running index. demote and prefer
 * change the static sets, which are read only in the constructor, so they affect only rotators
 * built afterwards.
 */
package com.bytedance.sdk.openadsdk.cache4;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 这个类用来按优先级轮流选择host。
 */
public class UrlRotator {

    /**
     * 降级过的host，排在最后尝试。
     */
    private static final Set<String> demotedHosts = new HashSet<>();

    /**
     * 排在普通host之后、降级host之前尝试的host。
     */
    private static final Set<String> preferredHosts = new HashSet<>();


    /**
     * 尝试的轮次
     */
    private final int maxRounds;
    private final ArrayList<UrlCandidate> candidates;
    private final int size;

    /**
     * 已完成的轮次
     */
    private int attempts;

    /**
     * 当前轮次中的位置，-1表示新一轮开始前
     */
    private int cursor = -1;

    public UrlRotator(@NonNull List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.size = hosts.size();
        this.candidates = new ArrayList<>(size);
        // 分优先级插入
        ArrayList<UrlCandidate> demotedList = null;
        ArrayList<UrlCandidate> preferredList = null;
        for (String host : hosts) {
            UrlCandidate candidate = new UrlCandidate(host);
            // A host in both sets counts as demoted because that set is checked first; duplicate
            // hosts become separate candidates.
            if (demotedHosts.contains(host)) {
                if (demotedList == null) demotedList = new ArrayList<>();
                demotedList.add(candidate);
            } else if (preferredHosts.contains(host)) {
                if (preferredList == null) preferredList = new ArrayList<>();
                preferredList.add(candidate);
            } else {
                candidates.add(candidate);
            }
        }
        if (preferredList != null) candidates.addAll(preferredList);
        if (demotedList != null) candidates.addAll(demotedList);

        // 未配置时，单个host默认尝试2轮，多个host默认1轮
        Integer sdkRound = CacheConfig.sdkVersion;
        // A null or non-positive configured value counts as not configured.
        maxRounds = sdkRound != null && sdkRound > 0 ? sdkRound : size >= 2 ? 1 : 2;
    }

    /**
     * Returns the shared static set itself, so callers can change the ordering for later rotators
     * directly.
     */
    public static Set getDemotedHosts() {
        return demotedHosts;
    }

    public static Set getPreferredHosts() {
        return preferredHosts;
    }

    /**
     * Counts finished rounds, not hosts handed out.
     */
    public boolean hasNext() {
        return attempts < maxRounds;
    }

    public UrlCandidate next() {
        if (hasNext()) {
            int nextCursor = cursor + 1;
            // With three hosts, calls return positions 0, 1 and 2. The third call also resets
            // cursor to -1 and increments attempts, which ends the round.
            if (nextCursor >= this.size - 1) {
                cursor = -1;
                attempts += 1;
            } else {
                cursor = nextCursor;
            }

            UrlCandidate urlCandidate = candidates.get(nextCursor);
            // The index grows by one on each call across rounds: with three hosts, the third call
            // gives 1 * 3 + (-1) = 2 and the fourth gives 3.
            urlCandidate.index = attempts * size + cursor;
            return urlCandidate;
        }
        throw new NoSuchElementException();
    }

    /**
     * Skips the priority sets and allows exactly one call to next.
     */
    public UrlRotator(@NonNull String host) {
        this.candidates = new ArrayList<>(1);
        this.candidates.add(new UrlCandidate(host));
        this.size = 1;
        this.maxRounds = 1;
    }


    public class UrlCandidate {
        public final String url;
        /**
         * Written by next; the same candidate object is returned in every round, so each call
         * overwrites it.
         */
        public int index;

        public UrlCandidate(String url) {
            this.url = url;
        }

        public void demote() {
            getDemotedHosts().add(url);
        }

        public void prefer() {
            getPreferredHosts().add(url);
        }

        @Override
        public String toString() {
            return url;
        }
    }
}
