package lib.sdk.component.base.net.core;

// Stand-in for the TT SDK's network component NetworkData (not in the first commit): a response's status and bytes.
public class NetworkData {
    public final int statusCode;
    public final byte[] data;

    public NetworkData(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
