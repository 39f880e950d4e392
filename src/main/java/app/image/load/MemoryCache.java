package app.image.load;

public class MemoryCache {
}
