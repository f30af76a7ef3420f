package com.selrotia.androidsdk;

/**
 * Database-layer representation of HTTP requests to be made to the Selrotia Events API.
 */
final class RequestRecord {
    /**
     * Row _id from the requests table; deleteRecord uses it to remove the row after posting.
     */
    private final int id;
    /**
     * May be null for rows saved without an endpoint, for example rows added before the v3 schema
     * added this column.
     */
    private final String requestEndpoint;
    private final String requestJson;

    /**
     * Creates a new RequestRecord.
     *
     * @param id              database row ID
     * @param requestEndpoint HTTP endpoint of the request, may be {@code null}
     * @param requestJson     JSON event payload
     */
    public RequestRecord(int id, String requestEndpoint, String requestJson) {
        this.id = id;
        this.requestEndpoint = requestEndpoint;
        this.requestJson = requestJson;
    }

    public int getId() {
        return id;
    }

    public String getRequestEndpoint() {
        return requestEndpoint;
    }

    public String getRequestJson() {
        return requestJson;
    }

}
