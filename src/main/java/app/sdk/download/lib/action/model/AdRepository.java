package app.sdk.download.lib.action.model;

public interface AdRepository {
}
