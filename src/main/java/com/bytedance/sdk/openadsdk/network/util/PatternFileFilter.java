/*
 * Filters directory listings by file name, accepting a name only when the whole name matches one
 * regular expression compiled once per filter instance.
 */
package com.bytedance.sdk.openadsdk.network.util;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFileFilter implements FilenameFilter {
    private Pattern pattern = Pattern.compile(StringDecoder.decode(""));

    public PatternFileFilter() {
    }

    @Override
    public boolean accept(File file, String name) {
        return this.pattern.matcher(name).matches();
    }
}
