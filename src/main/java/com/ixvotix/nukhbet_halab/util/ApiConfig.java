package com.ixvotix.nukhbet_halab.util;

/**
 * Server settings read by ApiClient.
 */
public class ApiConfig {

    /**
     * Setting: the server's base URL, ending in "/". The default is the server stand-in on this
     * machine at its default port 8765; the start command and the tests set another local port.
     */
    public static String BASE_URL = "http://127.0.0.1:8765/";

    /**
     * Holds only static settings, so it is never instantiated.
     */
    private ApiConfig() {
    }
}
