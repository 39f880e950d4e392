package download.connection;

/** A response that also tells the encoding of its body. */
public interface StreamResponse extends HttpResponse2 {
    String getEncoding();
}
