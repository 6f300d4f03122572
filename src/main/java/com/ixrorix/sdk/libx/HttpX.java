/*
 * Builder for one POST: post fixes the URL, bytes and headers replace the defaults of an empty
 * body and no headers, and requestAsync sends the request. Both result callbacks run on the new
 * worker thread, not on the main thread.
 */
package com.ixrorix.sdk.libx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * HTTP 请求：在子线程中 POST，200 时回调 onResult，否则（包括连接失败）回调 onError。
 */
public class HttpX {
    private final String url;
    private byte[] body = new byte[0];
    private Map<String, String> headers = Collections.emptyMap();

    private HttpX(String url) {
        this.url = url;
    }

    public static HttpX post(String url) {
        return new HttpX(url);
    }

    /**
     * The array is stored as given, not copied.
     */
    public HttpX bytes(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpX headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void requestAsync(final IPlainTextResult result) {
        // Every call starts its own thread; there is no pool, queue or cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10-second connect and read limits; a timeout arrives as an IOException and
                    // so as onError(-1, ...).
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    int code = conn.getResponseCode();
                    // Even another success status such as 201 goes to onError, paired with the
                    // server's reason phrase.
                    if (code == HttpURLConnection.HTTP_OK) {
                        result.onResult(read(conn.getInputStream()));
                    } else {
                        result.onError(code, conn.getResponseMessage());
                    }
                } catch (IOException e) {
                    // -1 marks a transport failure, for example an unknown host or a timeout, with
                    // the exception text as message.
                    result.onError(-1, e.toString());
                }
            }
        }).start();
    }

    /**
     * Reads to the end of the stream and always decodes as UTF-8, whatever charset the response
     * declares; the stream is closed afterwards.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public interface IPlainTextResult {
        void onResult(String text);

        void onError(int code, String message);
    }
}
