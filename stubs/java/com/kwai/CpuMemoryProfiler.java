// Stand-in for the KS profiler (only its class name is used, for the crash whitelist).
package com.kwai;

public class CpuMemoryProfiler {
}
