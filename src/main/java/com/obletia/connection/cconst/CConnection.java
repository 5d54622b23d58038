package com.obletia.connection.cconst;

/**
 * The events endpoint, over http or https, on the server stored under CParams.SERVER.
 */
public enum CConnection {
    EVENTS("http://"),
    EVENTS_SSL("https://");

    public static final String DEFAULT_SERVER = "events.obletia.com";
    private static final String PATH = "/events";

    private final String scheme;

    CConnection(String scheme) {
        this.scheme = scheme;
    }

    public String getUrl(String server) {
        return scheme + server + PATH;
    }
}
