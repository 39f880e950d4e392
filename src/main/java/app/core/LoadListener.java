package app.core;

public interface LoadListener {
}
