package com.telromex.unialarm.entry;

/**
 * The body of every request to the server: the method name, its params bean, the login
 * token (set just before sending) and, for some device queries, the device id.
 */
public class JSONstr<T> {

    private String method;
    private T params;
    private String token;
    /**
     * Null for requests that name no device; none of the setters check their value, so the caller
     * fills method and params before sending.
     */
    private String id;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
