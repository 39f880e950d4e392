package app.cache.image;

public class Priority {
}
