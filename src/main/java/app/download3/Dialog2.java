package app.download3;

public interface Dialog2 {
    void show();

    boolean isShowing();
}
