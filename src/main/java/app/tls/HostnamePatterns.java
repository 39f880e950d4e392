package app.tls;

import java.util.regex.Pattern;

public final class HostnamePatterns {
    /** An IPv6 (has a colon) or dotted IPv4 literal, as opposed to a host name. */
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private HostnamePatterns() {
    }
}
