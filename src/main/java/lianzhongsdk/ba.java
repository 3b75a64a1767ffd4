/*
 * Sends each form POST on a new thread and posts its outcome back to the main looper, so the
 * listener runs on the main thread on every path. The request code given at construction tags each
 * answer, so one listener can serve several requests.
 */
package lianzhongsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One form POST (keys[i]=values[i]) on a background thread. Its answer goes to bd on the main
 * thread: onReceive with the body of a 200 reply, onError with another status (-1 when the
 * connection failed), onTimeOut when connecting or reading timed out.
 */
public class ba {
    private final bd mListener;
    private final int mRequestCode;

    public ba(bd listener, int requestCode) {
        mListener = listener;
        mRequestCode = requestCode;
    }

    public void a(Context context, final String url, final Map<String, String> headers, final List<?> keys,
            final List<?> values, final int connectTimeout, final int readTimeout) {
        // Each call starts its own thread, so calls on one instance can overlap and answer in any
        // order.
        new Thread(() -> post(url, headers, keys, values, connectTimeout, readTimeout)).start();
    }

    private void post(String url, Map<String, String> headers, List<?> keys, List<?> values,
            int connectTimeout, int readTimeout) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values are paired by index, and values must be at least as long as keys, or
            // get throws and the listener hears onError -1. For example, keys [a, b] and values
            // [1, "x y"] give a=1&b=x+y.
            for (int i = 0; i < keys.size(); i++) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(keys.get(i)), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body is written before getResponseCode, which sends the request and waits for
            // the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            final int status = connection.getResponseCode();
            // Any status but 200, even another 2xx, goes to onError without the body being read.
            if (status != HttpURLConnection.HTTP_OK) {
                main.post(() -> mListener.onError(mRequestCode, status));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; a 0 would also end the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            final String reply = body.toString("UTF-8");
            main.post(() -> mListener.onReceive(mRequestCode, reply));
        } catch (SocketTimeoutException e) {
            main.post(() -> mListener.onTimeOut(mRequestCode));
        } catch (Exception e) {
            // Any other failure, such as a malformed URL or a refused connection, reports status
            // -1.
            main.post(() -> mListener.onError(mRequestCode, -1));
        }
    }
}
