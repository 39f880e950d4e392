/*
 * Parses a text request header read from a stream into a request line, a list of key-value
 * attributes and media parameters, and builds a request URL from a uuid, a URL and a list of URLs.
 * parse reads lines up to the first blank one. It hands the first line to RequestLine.parse and
 * the rest to Attribute.parse, then passes both results to MediaInfo.parse. MediaInfo.parse pulls
 * identifiers and URL entries out of the part of the request URL after a marker, and reads an
 * optional range out of one attribute. buildUrl percent-encodes its inputs and drops list entries
 * from the end until the result fits a length cap. Malformed input is reported as ParseException2.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;

import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DownloadCore {

    public final RequestLine requestLine;
    public final List<Attribute> attributes;
    /**
     * Derived once in parse from requestLine and attributes; changing the public attributes list
     * later does not update it.
     */
    public final MediaInfo mediaInfo;

    public DownloadCore(RequestLine requestLine, List<Attribute> attributes, MediaInfo mediaInfo) {
        this.requestLine = requestLine;
        this.attributes = attributes;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Reads the header section only. Because BufferedReader reads ahead, the stream may already be
     * consumed past the blank line when this returns.
     */
    public static DownloadCore parse(InputStream in) throws IOException, ParseException2 {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, NetworkUtils.charset));
        RequestLine requestLine = null;
        ArrayList<Attribute> attributes = new ArrayList<>();

        String line;
        // Stops at a blank line or at end of stream, since TextUtils.isEmpty is true for the null
        // that readLine returns there. Trimming comes after this check, so a line of spaces does
        // not end the header.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            line = line.trim();
            // Only the first non-blank line is treated as the request line; every later line must
            // parse as an attribute or the whole parse fails.
            if (requestLine == null) {
                requestLine = RequestLine.parse(line);
            } else {
                attributes.add(Attribute.parse(line));
            }
        }
        // Reached when the stream is empty or starts with a blank line.
        if (requestLine == null) throw new ParseException2(StringDecoder.decode(""));

        MediaInfo mediaInfo = MediaInfo.parse(requestLine, attributes);
        return new DownloadCore(requestLine, attributes, mediaInfo);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(requestLine);
        sb.append(StringDecoder.decode(""));
        sb.append(attributes).append("");
        sb.append(mediaInfo);
        sb.append('}');
        return sb.toString();
    }


    /**
     * 建造Url，超过长度上限时从末尾逐个移除索引；只剩一个索引仍超长时返回null
     *
     * @param urls: 索引列表
     */
    public static String buildUrl(String uuid, String url, List<String> urls) {
        // One builder is reused for every attempt; buildUrlInto clears it before writing.
        StringBuilder sb = new StringBuilder(512);
        String builtUrl = null;
        // The first pass builds with the full list. Each later pass first drops the last entry.
        // For example, with four URLs giving 3500 characters, the fourth is removed and the string
        // is rebuilt, repeating until it is at most 3072 characters.
        do {
            if (builtUrl != null) {
                // The caller's list is modified in place, so after return it holds exactly the
                // entries that made it into the URL.
                if (urls.size() == 1) return null;
                urls.remove(urls.size() - 1);
            }
            builtUrl = buildUrlInto(sb, uuid, url, urls);
        } while (builtUrl.length() > 3 * 1024/*Url长度上限3K*/);
        return builtUrl;
    }

    private static String buildUrlInto(
            StringBuilder sb,
            String uuid, String url, List<String> urls) {
        // Clears what an earlier attempt wrote so each call starts from an empty builder.
        sb.delete(0, sb.length());
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        // Uri.encode escapes reserved characters so a value cannot introduce separators of its
        // own; MediaInfo.parse undoes this with Uri.decode.
        sb.append(Uri.encode(uuid));
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(Uri.encode(url));
        for (int i = 0, size = urls.size(); i < size; i++) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
            // Entries are numbered from 0 in list order, so trimming from the end in buildUrl
            // keeps the numbering contiguous.
            sb.append(i);
            sb.append(StringDecoder.decode(""));
            sb.append(Uri.encode(urls.get(i)));
        }
        return sb.toString();
    }

    /**
     * Holds the three space-separated parts of the first header line.
     */
    public static final class RequestLine {
        public final String method;
        public final String url;
        public final String protocol;

        private RequestLine(String method, String url, String protocol) {
            this.method = method;
            this.url = url;
            this.protocol = protocol;
        }

        /**
         * Splits at the first and last space, so a URL that itself contains spaces stays whole.
         * For example, "GET /a b HTTP/1.1" gives method "GET", url "/a b" and protocol "HTTP/1.1".
         */
        public static RequestLine parse(String line) throws ParseException2 {
            int firstSpace = line.indexOf(' ');
            if (firstSpace == -1) throw new ParseException2("" + line);
            int lastSpace = line.lastIndexOf(' ');
            // A line with exactly one space has firstSpace equal to lastSpace and is rejected,
            // because it leaves no middle part.
            if (lastSpace <= firstSpace) throw new ParseException2("" + line);

            String method = line.substring(0, firstSpace).trim();
            String url = line.substring(firstSpace + 1, lastSpace).trim();
            String protocol = line.substring(lastSpace + 1).trim();
            if (method.length() == 0 || url.length() == 0 || protocol.length() == 0) {
                throw new ParseException2("" + line);
            }

            return new RequestLine(method, url, protocol);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(method).append('\'').append("");
            sb.append(url).append('\'').append("");
            sb.append(protocol).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One key-value header line.
     */
    public static final class Attribute {
        public final String key;
        public final String value;

        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Splits at the first occurrence of the separator only, so the value may itself contain
         * further separators.
         */
        public static Attribute parse(String line) throws ParseException2 {
            int index = line.indexOf(StringDecoder.decode(""));
            if (index == -1) {
                throw new ParseException2("" + line);
            }

            String key = line.substring(0, index).trim();
            // index + 1 skips exactly one character past the separator position.
            String value = line.substring(index + 1).trim();
            if (key.length() == 0 || value.length() == 0) {
                throw new ParseException2("" + line);
            }

            return new Attribute(key, value);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(key).append('\'').append("");
            sb.append(value).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * flag is 0 or 1; start and end stay 0 when no range attribute supplies them; urls is never
     * empty once parse succeeds.
     */
    public static final class MediaInfo {

        public final int flag;
        public final String primaryUrl;
        public final String secondaryUrl;
        public final int start;
        public final int end;
        public final String rangeLine;
        public final List<String> urls;

        private MediaInfo(
                int flag, String primaryUrl, String secondaryUrl, int start, int end, String rangeLine,
                List<String> urls) {
            this.flag = flag;
            this.primaryUrl = primaryUrl;
            this.secondaryUrl = secondaryUrl;
            this.start = start;
            this.end = end;
            this.rangeLine = rangeLine;
            this.urls = urls;
        }

        public static MediaInfo parse(RequestLine requestLine, List<Attribute> attributes) throws ParseException2 {
            // Only the part of the request URL after the first marker is searched for parameters;
            // p + 1 skips a single character.
            final int p = requestLine.url.indexOf(StringDecoder.decode(""));
            if (p == -1) throw new ParseException2(StringDecoder.decode("") + requestLine.url);
            String url = requestLine.url.substring(p + 1);

            int flag = 0;
            String uuid = null;
            String m3u8Path = null;
            ArrayList<String> urls = new ArrayList<>();
            for (String param : url.split(StringDecoder.decode(""))) {
                // A parameter that does not split into exactly two parts, such as one with no
                // value, is silently ignored, as is any unknown key.
                String[] paramSplit = param.split(StringDecoder.decode(""));
                final int splitLen = 2;
                if (splitLen == paramSplit.length) {
                    if (StringDecoder.decode("").equals(paramSplit[0])) {
                        // If a key repeats, the last occurrence wins for uuid, m3u8Path and flag,
                        // while URL entries are all collected in order.
                        uuid = Uri.decode(paramSplit[1]);
                    } else if (StringDecoder.decode("").equals(paramSplit[0])) {
                        m3u8Path = Uri.decode(paramSplit[1]);
                    } else if (paramSplit[0].startsWith(StringDecoder.decode(""))) {
                        urls.add(Uri.decode(paramSplit[1]));
                    } else if (StringDecoder.decode("").equals(paramSplit[0])) {
                        // Any value other than one that converts to 1 leaves flag at 0.
                        if (NetworkUtils.toInt(paramSplit[1]) == 1) {
                            flag = 1;
                        }
                    }
                }
            }
            // Both identifiers are required; this check runs before the range is read, so a
            // missing identifier is reported first.
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(m3u8Path)) {
                throw new ParseException2(StringDecoder.decode("") + requestLine.url);
            }

            int start = 0;
            int end = 0;
            String rangeLine = null;
            if (attributes != null) {
                // Every matching attribute is processed in turn. start and end are not reset
                // between them, so a later range with an empty start keeps the earlier start.
                for (Attribute attribute : attributes) {
                    if (attribute != null && StringDecoder.decode("").equalsIgnoreCase(attribute.key)) {
                        int tmpPos = attribute.value.indexOf(StringDecoder.decode(""));
                        if (tmpPos == -1) {
                            throw new ParseException2(StringDecoder.decode("") + attribute.value);
                        }
                        // The text before the first separator must equal an expected unit name,
                        // compared ignoring case.
                        String type = attribute.value.substring(0, tmpPos).trim();
                        if (!StringDecoder.decode("").equalsIgnoreCase(type)) {
                            throw new ParseException2(StringDecoder.decode("") + attribute.value);
                        }

                        String range = attribute.value.substring(tmpPos + 1);
                        if (range.contains(StringDecoder.decode(""))) {
                            throw new ParseException2(StringDecoder.decode("") + attribute.value);
                        }

                        tmpPos = range.indexOf(StringDecoder.decode(""));
                        if (tmpPos == -1) {
                            throw new ParseException2(StringDecoder.decode("") + attribute.value);
                        }
                        // An empty start leaves start at 0 and an empty end leaves end at 0. For
                        // example, start "100" with end "" gives start 100 and end 0 with no
                        // ordering check, while "500" and "100" is rejected.
                        String startNumber = range.substring(0, tmpPos).trim();
                        String endNumber = range.substring(tmpPos + 1).trim();
                        try {
                            if (startNumber.length() > 0) {
                                start = Integer.parseInt(startNumber);
                            }

                            if (endNumber.length() > 0) {
                                end = Integer.parseInt(endNumber);
                                // Ordering is checked only when an end was given. This
                                // ParseException2 is not a NumberFormatException, so it passes the
                                // catch below unchanged.
                                if (start > end) {
                                    throw new ParseException2(StringDecoder.decode("") + attribute.value);
                                }
                            }

                            // Keeps the raw value of the last accepted range attribute; it stays
                            // null when there is none.
                            rangeLine = attribute.value;
                        } catch (NumberFormatException e) {
                            // Numbers that are not integers or that overflow int end up here.
                            throw new ParseException2(StringDecoder.decode("") + attribute.value);
                        }
                    }
                }
            }

            // Checked after the range, so a bad range is reported before missing URL entries.
            if (urls.isEmpty()) {
                throw new ParseException2(StringDecoder.decode("") + requestLine.url);
            }
            // primaryUrl receives the uuid parameter and secondaryUrl the m3u8Path parameter.
            return new MediaInfo(flag, uuid, m3u8Path, start, end, rangeLine, urls);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(flag).append("");
            sb.append(primaryUrl).append('\'').append("");
            sb.append(secondaryUrl).append('\'').append("");
            sb.append(start).append("");
            sb.append(end).append("");
            sb.append(urls);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Checked exception used for every malformed header, request line, attribute or parameter; the
     * message carries the offending text.
     */
    public static final class ParseException2 extends Exception {
        public ParseException2(String message) {
            super(message);
        }
    }
}
