// Stand-in for the KS ad SDK crash module's entry class; only its package name is used.
package com.kwad.sdk.crash;

public class CrashReporterEntry {
}
