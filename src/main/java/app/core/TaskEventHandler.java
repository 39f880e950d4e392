package app.core;

public interface TaskEventHandler {
}
