package com.obrotor.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each added request on a worker thread and delivers its result on the main looper.
 */
public class RequestQueue {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public void start() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "RequestQueue");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public Request add(final Request request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private void perform(final Request request) {
        VolleyError error;
        do {
            try {
                NetworkResponse networkResponse = fetch(request);
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    throw new VolleyError("HTTP " + networkResponse.statusCode, null, networkResponse);
                }
                final Response response = request.parseNetworkResponse(networkResponse);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) request.deliverResponse(response.result);
                    }
                });
                return;
            } catch (VolleyError e) {
                error = e;
            } catch (IOException e) {
                error = new VolleyError(e.toString(), e, null);
            }
        } while (error.networkResponse == null && request.getRetryPolicy().retry());
        final VolleyError finalError = error;
        post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(finalError);
            }
        });
    }

    private NetworkResponse fetch(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(request.shouldCache());
            conn.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            int status = conn.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
                in.close();
            }
            return new NetworkResponse(status, bos.toByteArray(), headers);
        } finally {
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
