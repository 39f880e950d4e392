package download.listener;

public class IconCache {
}
