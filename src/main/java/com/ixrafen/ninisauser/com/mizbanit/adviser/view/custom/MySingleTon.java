/*
 * A lazily created, process-wide holder of the application context that only forwards requests to
 * VolleySingleton, so both entry points share one Volley queue.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import android.content.Context;

import com.android.volley.Request;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.VolleySingleton;

/**
 * The request queue under its other name: requests go to the one VolleySingleton queue.
 */
public class MySingleTon {

    private static MySingleTon instance;
    private Context context;

    private MySingleTon(Context context) {
        this.context = context;
    }

    public static synchronized MySingleTon getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity past its
            // life.
            instance = new MySingleTon(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
