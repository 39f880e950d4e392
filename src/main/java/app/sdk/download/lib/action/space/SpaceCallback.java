package app.sdk.download.lib.action.space;

/** Waits for storage space for an ad's download. */
public interface SpaceCallback {
}
