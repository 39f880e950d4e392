package app.callback;

public interface StepCallback {
}
