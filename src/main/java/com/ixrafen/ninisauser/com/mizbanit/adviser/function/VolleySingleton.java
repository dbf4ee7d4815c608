package com.ixrafen.ninisauser.com.mizbanit.adviser.function;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. When the system property ninisa.server is set (e.g.
 * http://127.0.0.1:8080), every request to scheme://host[:port]/path?query goes to
 * <setting>/host[:port]/path?query instead; unset, requests are untouched.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Every request URL passes through this rewriter before the connection opens. With the
        // setting present, the scheme and "://" are dropped and the rest is appended after the
        // setting and a slash.
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // read on every request, so the setting may change while the app runs
                String server = System.getProperty("ninisa.server");
                int hostStart = originalUrl.indexOf("://");
                // A URL without "://" is left unchanged even when the setting is present.
                if (server == null || hostStart < 0) {
                    return originalUrl;
                }
                return server + "/" + originalUrl.substring(hostStart + 3);
            }
        }));
    }

    /**
     * Synchronized so two first callers on different threads cannot build two queues.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the queue holds no activity alive.
            instance = new VolleySingleton(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
