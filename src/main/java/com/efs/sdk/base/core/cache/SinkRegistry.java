/*
 * Maps a sink type byte to a lazily created CacheSink: type 1 gets a FileCacheWriter, type 2 a
 * MemoryCacheSink, and any other type is logged and yields null.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import com.efs.sdk.base.core.util.Log2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存 sink 都在这里注册。
 */
public final class SinkRegistry {
    @SuppressWarnings("CanBeFinal")
    private ConcurrentHashMap<Byte, CacheSink> sinks = new ConcurrentHashMap();

    public SinkRegistry() {

    }

    @Nullable
    public final CacheSink getSink(byte sinkType) {
        // containsKey is only a shortcut; if two threads race, putIfAbsent keeps the first sink
        // stored, and the get below returns that one.
        if (!this.sinks.containsKey(sinkType)) {
            switch (sinkType) {
                case 1:
                    this.sinks.putIfAbsent(sinkType, new FileCacheWriter());
                    break;
                case 2:
                    this.sinks.putIfAbsent(sinkType, new MemoryCacheSink());
                    break;
                // Unknown types store nothing, so every later lookup for them logs again and
                // returns null.
                default:
                    Log2.info(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(sinkType)), null);
            }

        }
        return this.sinks.get(sinkType);
    }
}
