package app.model;

public interface Dispatchable {
}
