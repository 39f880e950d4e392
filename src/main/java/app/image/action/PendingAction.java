package app.image.action;

public interface PendingAction {
}
