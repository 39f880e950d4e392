package app.sdk.download.lib.action.space;

public class SpaceCallbackRegistry {
}
