package app.image.load;

public class RequestOptions {
}
