package app.js.bridge;

import java.util.LinkedHashSet;
import java.util.Set;

/** Who may call what: trusted hosts (PRIVATE), method names open to any page (PUBLIC), and an optional filter. */
public class BaseRequest {
    public final Set<String> hosts = new LinkedHashSet<>();
    public final Set<String> publicMethods = new LinkedHashSet<>();
    public AccessFilter accessFilter;

    public BaseRequest(Set<String> hosts, Set<String> publicMethods) {
        this.hosts.addAll(hosts);
        this.publicMethods.addAll(publicMethods);
    }

    public interface AccessFilter {
        boolean handles(String url);

        boolean isBlocked(String url, String method);
    }
}
