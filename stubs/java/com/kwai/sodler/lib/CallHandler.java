// Stand-in for the sodler plugin loader's scheduler reply hook.
package com.kwai.sodler.lib;

public interface CallHandler {
    Object handle(String id);
}
