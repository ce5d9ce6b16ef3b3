/*
 * Describes one request as plain strings: URL, id, method, header, body and body type. Every
 * setter returns this, so a request can be built as one chain such as new
 * ObtainEntity().setRequestUrl(url).setMethod(method); fields left unset stay null.
 */
package com.brivenix.model.entity;

public class ObtainEntity {
    private String requestUrl;
    private String requestId;
    private String method;
    private String header;
    private String postBody;
    private String postType;

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * No checking is done here; the URL is stored as given, null or empty included.
     */
    public ObtainEntity setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public ObtainEntity setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public ObtainEntity setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getHeader() {
        return header;
    }

    public ObtainEntity setHeader(String header) {
        this.header = header;
        return this;
    }

    public String getPostBody() {
        return postBody;
    }

    public ObtainEntity setPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }

    public String getPostType() {
        return postType;
    }

    public ObtainEntity setPostType(String postType) {
        this.postType = postType;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including header and post body; null fields appear as the text null
        // inside quotes.
        return "ObtainEntity{" +
                "requestUrl='" + requestUrl + '\'' +
                ", requestId='" + requestId + '\'' +
                ", method='" + method + '\'' +
                ", header='" + header + '\'' +
                ", postBody='" + postBody + '\'' +
                ", postType='" + postType + '\'' +
                '}';
    }
}
