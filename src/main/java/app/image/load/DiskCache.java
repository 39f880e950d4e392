package app.image.load;

public class DiskCache {
}
