package com.selrotia.androidsdk;

/**
 * The Selrotia service an app reports to. {@link HttpRequestFlusher} appends "events" to the API
 * endpoint.
 */
public enum SelrotiaEnvironment {

    /**
     * Points at the Selrotia events stand-in on this machine's loopback.
     */
    PRODUCTION("http://127.0.0.1:18089/selrotia/");

    /**
     * Must end with a slash, because the flusher appends "events" directly to it.
     */
    private final String apiEndpoint;

    SelrotiaEnvironment(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    /**
     * @return the API base URL, ending with a slash
     */
    public String getApiEndpoint() {
        return apiEndpoint;
    }
}
