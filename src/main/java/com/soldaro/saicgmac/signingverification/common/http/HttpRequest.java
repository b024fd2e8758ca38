/*
 * Value holder for the signed-in user, filled once through the nine-argument constructor and read
 * back through getters; no method changes a field after construction. Only the id, account, full
 * name, company and first-login flag have getters.
 */
package com.soldaro.saicgmac.signingverification.common.http;

import com.soldaro.saicgmac.signingverification.common.http.callback.StringLoadCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request built step by step and run by RequestDispatcher.execute. Params are sent as the query
 * string of a GET, as a url-encoded form of a POST, or as fields of a multipart body when a file is
 * given; a param whose value is null is left out. A JSON body, when set, is the whole body.
 */
public class HttpRequest {
    String url;
    /**
     * Stays GET unless method() changes it; the dispatcher compares it with the exact string
     * "GET".
     */
    String method = "GET";
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    JSONObject jsonBody;
    String fileName;
    File file;
    StringLoadCallback callback;

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest method(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest jsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    /**
     * String.valueOf turns the value into text, e.g. 3 becomes "3" and true becomes "true". A
     * repeated name replaces the value but keeps its first position in the map.
     */
    public HttpRequest param(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    /**
     * Holds a single file; a second call replaces the first.
     */
    public HttpRequest file(String name, File file) {
        this.fileName = name;
        this.file = file;
        return this;
    }

    public HttpRequest callback(StringLoadCallback callback) {
        this.callback = callback;
        return this;
    }
}
