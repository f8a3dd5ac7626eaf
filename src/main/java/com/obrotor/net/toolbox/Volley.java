package com.obrotor.net.toolbox;

import android.content.Context;

import com.obrotor.net.RequestQueue;

public class Volley {

    /** A started request queue. */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }
}
