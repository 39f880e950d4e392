package app.core;

public interface ImageAction {
}
