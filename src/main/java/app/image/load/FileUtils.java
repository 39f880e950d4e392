/*
 * Holds a charset looked up by name and shared by all callers, plus a helper that deletes a
 * directory's contents.
 */
package app.image.load;

import app.crypto2.StringDecoder;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FileUtils {
  public static final Charset charset = Charset.forName(StringDecoder.decode(""));

  static {
    // Looked up only for its side effect; throws if the charset is unsupported
    Charset.forName(StringDecoder.decode(""));
  }

  /**
   * Empties the directory but keeps it; a null listing, or any failed delete, throws IOException
   * naming that file.
   */
  public static void deleteRecursively(File file) throws IOException {
    File[] contents = file.listFiles();
    if (contents == null) {
      throw new IOException(""+file);
    }
    for (File f : contents) {
      if (f.isDirectory()) {
        deleteRecursively(f);
      }
      if (!f.delete()) {
        throw new IOException(""+f);
      }
    }
  }
}
