package app.util3;

import android.content.Context;
import android.webkit.MimeTypeMap;

/** The MIME type a web resource is served with, from its URL's file extension (null when unknown). */
public class DomainLocaleResolver {

    public static String resolveMimeType(Context context, String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.isEmpty()) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
    }
}
