// Stand-in for the management server's framework: server settings.
package com.hp.tpd.share;

public class ServerConfig {

    /** System property that holds the server's URL base. */
    public static final String URL_BASE_PROPERTY = "server.urlBase";

    /** URL base when the property is not set: this machine. */
    public static final String DEFAULT_URL_BASE = "http://127.0.0.1:8080";

    private ServerConfig() {
    }

    public static String getUrlBase() {
        String value = System.getProperty(URL_BASE_PROPERTY);
        return (value == null || value.trim().isEmpty()) ? DEFAULT_URL_BASE : value.trim();
    }
}
