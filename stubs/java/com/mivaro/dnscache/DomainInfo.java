/* Stand-in for the HTTP-DNS SDK's resolved address (com.mivaro.dnscache core, served by no registry): one host and one IP. */
package com.mivaro.dnscache;

public class DomainInfo {

    public final String host;
    public final String ip;

    public DomainInfo(String host, String ip) {
        this.host = host;
        this.ip = ip;
    }
}
