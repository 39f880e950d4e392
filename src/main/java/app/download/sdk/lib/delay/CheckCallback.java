package app.download.sdk.lib.delay;

/** Told the outcome of a delayed check. */
public interface CheckCallback {
}
