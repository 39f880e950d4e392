package app.download3;

public class InstallHelper {
}
