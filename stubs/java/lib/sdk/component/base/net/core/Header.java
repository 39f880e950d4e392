package lib.sdk.component.base.net.core;

// Stand-in for the TT SDK's network component Header (not in the first commit): one response header.
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
