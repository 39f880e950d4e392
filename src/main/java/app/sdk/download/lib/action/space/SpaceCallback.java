package app.sdk.download.lib.action.space;

public interface SpaceCallback {
}
