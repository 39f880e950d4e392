/*
 * Holds one request's settings and builds its URL from the base URL and the path.
 */
package ads;

import java.lang.reflect.Type;
import java.util.Map;

import app.crypto2.StringDecoder;

public class DownloadCore {
  public String path;
  public Map<String, String> params;
  public Map<String, String> headers;
  public String baseUrl;
  public int method;
  public Type responseType;
  public boolean formPost = true;

  public String buildUrl() {
    if (path == null) throw new IllegalStateException(StringDecoder.decode(""));
    // Without the decoded prefix, the path is appended to the full base URL. With it, the base URL
    // is cut before the first decoded marker and the path is appended there.
    if (!path.startsWith(StringDecoder.decode(""))) {
      return baseUrl + path;
    } else {
      int ind = baseUrl.indexOf(StringDecoder.decode(""));
      return baseUrl.substring(0, ind) + path;
    }
  }
}
