package app.download.callback;

public class ControllerRegistry {
}
