package com.ralnovia;

/**
 * One stored response row: its id and the raw JSON text.
 */
public class SearchJsonValue {
    private String id;
    private String response;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
