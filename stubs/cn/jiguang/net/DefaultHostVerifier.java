// Stand-in for JPush's DefaultHostVerifier: accepts the host (port dropped) it was constructed with.
package cn.jiguang.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class DefaultHostVerifier implements HostnameVerifier {
    private final String host;

    public DefaultHostVerifier(String host) {
        int colon = host.indexOf(':');
        this.host = colon < 0 ? host : host.substring(0, colon);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return host.equalsIgnoreCase(hostname);
    }
}
