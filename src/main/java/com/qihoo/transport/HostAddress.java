package com.qihoo.transport;

/**
 * The IP and port of an entity in the network.
 *
 */
public class HostAddress extends Endpoint {
    /**
     * Host name or IP, combined with port into an InetSocketAddress.
     */
    public final String host;
    public final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
