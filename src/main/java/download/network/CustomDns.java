/*
 * Gives OkHttp a resolver that pins one host name to a fixed address, resolved with
 * InetAddress.getAllByName, and passes every other name to Dns.SYSTEM; OkHttpConnectionFactory
 * builds one for each host and address pair.
 */
package download.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CustomDns implements Dns
{
    final String domain;
    final String ip;
    final OkHttpConnectionFactory factory;
    
    public CustomDns(final OkHttpConnectionFactory factory, final String domain, final String ip) {
        this.factory = factory;
        this.domain = domain;
        this.ip = ip;
    }

    // Resolves the configured domain to the given address, other hosts through the system resolver.
    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        // A null domain matches nothing.
        if (domain != null && domain.equals(hostname)) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
