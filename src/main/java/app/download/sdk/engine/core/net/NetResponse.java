package app.download.sdk.engine.core.net;

public interface NetResponse {
}
