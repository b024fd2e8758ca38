/*
 * Turns an HttpRequest into one HttpURLConnection call. execute hands the work to a shared pool,
 * send builds the URL and body and reads the reply, and deliver posts the result or I/O error to
 * the main looper. The body is chosen in a fixed order: JSON first, then multipart when a file is
 * set, else a url-encoded form. GET never writes a body.
 */
package com.soldaro.saicgmac.signingverification.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread over HttpURLConnection and delivers each outcome on the main
 * looper: onSuccess with the status and body of any answered request (also 4xx/5xx), onFailure
 * when the request fails with an I/O error.
 */
public class RequestDispatcher {
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones, so requests run in
     * parallel with no set limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(final HttpRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse<String> response = null;
                Exception error = null;
                try {
                    response = send(request);
                } catch (IOException e) {
                    // Only IOException is caught, which covers a malformed URL and a timeout;
                    // exactly one of response and error is set when deliver runs.
                    error = e;
                }
                deliver(request, response, error);
            }
        });
    }

    private static void deliver(final HttpRequest request, final HttpResponse<String> response, final Exception error) {
        // Without a callback the outcome is dropped and nothing is posted; otherwise posting to
        // the main looper lets the callback touch views.
        if (request.callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    request.callback.onFailure(error);
                } else {
                    request.callback.onSuccess(response);
                }
            }
        });
    }

    private static HttpResponse<String> send(HttpRequest request) throws IOException {
        String url = request.url;
        String form = encodeForm(request.params);
        if ("GET".equals(request.method) && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 15 seconds and each read may wait up to 60 seconds before
            // a timeout IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!"GET".equals(request.method)) {
                byte[] body;
                if (request.jsonBody != null) {
                    // Content-Type is set after the caller's headers, so it replaces any
                    // Content-Type given through header().
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    body = request.jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                } else if (request.file != null) {
                    String boundary = "----" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(request, boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = form.getBytes(StandardCharsets.UTF_8);
                }
                conn.setDoOutput(true);
                // The body is fully built in memory first, so its exact length is known and sent
                // as a fixed length.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above getInputStream throws, so the error stream is read
            // instead; it may be null, which yields an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse<>(code, in == null ? "" : read(in));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Key and value are both UTF-8 percent-encoded, e.g. {a:"1", b:"x&y"} gives "a=1&b=x%26y"; an
     * empty map gives "".
     */
    private static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Writes each param as a plain text part, then the file part with its own field name and
     * octet-stream type, then the closing boundary ending in "--". Param values are only turned
     * into UTF-8 bytes, not encoded.
     */
    private static byte[] multipart(HttpRequest request, String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                    .append(param.getValue()).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(request.fileName)
                .append("\"; filename=\"").append(request.file.getName()).append("\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        body.write(head.toString().getBytes(StandardCharsets.UTF_8));
        // copy closes the file stream when done; the whole file is held in memory.
        copy(new FileInputStream(request.file), body);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Only the input is closed here; the caller keeps ownership of the output.
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
