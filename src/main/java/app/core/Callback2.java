package app.core;

public interface Callback2 {
}
