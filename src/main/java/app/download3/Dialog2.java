package app.download3;

public interface Dialog2 {
}
