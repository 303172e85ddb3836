/*
 * Turns a parameter map into an HTTP POST body and returns the reply text. doPost sends a
 * url-encoded form unless some value is a File; in that case it, like formUpload, builds a
 * multipart body in memory. Both paths end in post, which opens the connection, sends the bytes
 * and reads the whole answer. Any IOException, and any status other than 200, surfaces as
 * AppException.
 */
package com.valvario.fenwoo.net;

import com.valvario.fenwoo.exception.AppException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts requests to the server with HttpURLConnection and returns the answer as UTF-8 text.
 */
public class NetHandler {

    /**
     * Milliseconds, applied to the connect and to the read separately, so each phase may wait up
     * to 15 seconds.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Fixed delimiter written before each part and, followed by two dashes, after the last.
     */
    private static final String BOUNDARY = "----FenwooFormBoundary7MA4YWxkTrZu0gW";

    private static NetHandler instance;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized NetHandler getInstance() {
        if (instance == null) {
            instance = new NetHandler();
        }
        return instance;
    }

    /** Posts the parameters as a form; a File value makes it a multipart upload. */
    public String doPost(String url, Map<String, Object> params) throws AppException {
        // LinkedHashMaps keep the order in which the params map yields its entries, so fields go
        // out in that order.
        Map<String, String> texts = new LinkedHashMap<String, String>();
        Map<String, File> files = new LinkedHashMap<String, File>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    files.put(e.getKey(), (File) e.getValue());
                } else {
                    // Non-file values are sent through String.valueOf, so null becomes the text
                    // "null" and numbers their decimal form.
                    texts.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // A single File value switches the whole request to multipart, text fields included.
        if (!files.isEmpty()) {
            return multipart(url, texts, files);
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : texts.entrySet()) {
                // Joins pairs as a=1&b=2, with "a b" encoded as a+b; an empty or null map sends an
                // empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return post(url, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw AppException.io(e);
        }
    }

    /** Multipart upload: text fields, and files given as field name to local path. */
    public static String formUpload(String url, Map<String, String> params, Map<String, String> files) throws AppException {
        // Paths become File objects without any check; a missing file fails later in
        // FileInputStream and comes back as AppException.io.
        Map<String, File> fileMap = new LinkedHashMap<String, File>();
        if (files != null) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                fileMap.put(e.getKey(), new File(e.getValue()));
            }
        }
        return multipart(url, params, fileMap);
    }

    private static String multipart(String url, Map<String, String> texts, Map<String, File> files) throws AppException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (texts != null) {
                for (Map.Entry<String, String> e : texts.entrySet()) {
                    // Text parts carry the raw value with no escaping and no per-part
                    // Content-Type.
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Only the last path segment from File.getName is sent as the filename, and every
                // file is labelled application/octet-stream.
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // The whole file is copied into the in-memory body before anything is sent, so
                // memory use grows with the size of the uploads.
                InputStream in = new FileInputStream(e.getValue());
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter, ending in two dashes, marks the last part.
            body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return post(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        } catch (IOException e) {
            throw AppException.io(e);
        }
    }

    private static String post(String url, String contentType, byte[] body) throws AppException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream so the connection accepts a request
            // body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode waits for the server's status; any code but 200, such as 201 or 404,
            // is raised as AppException.http.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw AppException.http(code);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, answer);
            } finally {
                in.close();
            }
            // Decoded as UTF-8 regardless of any charset the server declares.
            return answer.toString("UTF-8");
        } catch (IOException e) {
            throw AppException.io(e);
        } finally {
            // Runs on success and on every failure once a connection object exists.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at end of stream; n can be less than 8192, so only n bytes are
        // written each pass.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
