/*
 * Accepts a file only when its name, without the directory, fully matches a decoded regular
 * expression.
 */
package ads;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import app.crypto2.StringDecoder;

public class CpuFileFilter implements FileFilter {
  
  @Override public boolean accept(File pathname) {
    String path = pathname.getName();
    return Pattern.matches(StringDecoder.decode(""), path);
  }
}
