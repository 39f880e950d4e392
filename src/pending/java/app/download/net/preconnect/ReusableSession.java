package app.download.net.preconnect;

public interface ReusableSession {
}
