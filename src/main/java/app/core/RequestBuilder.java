package app.core;

public interface RequestBuilder {
}
