package com.melrora.ver_008.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melrora.ver_008.activity.MainActivity;

/**
 * The Application: one Volley queue and one image loader for the whole app, both made on first
 * use.
 */
public class AppController extends Application {

    public static Activity currentActivity;
    private static AppController instance;
    /**
     * Only this application's own context is used to build the queue, so it is not tied to any
     * activity's lifetime.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Image loads share the app's single queue, so they wait alongside every other
            // request.
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Called when a back press left no fragment on the back stack: the menu is opened again.
     */
    public static void handleEmptyBackStack() {
        // instance is set in onCreate, so this must not run before the application exists.
        Intent intent = new Intent(instance, MainActivity.class);
        // NEW_TASK is required when starting from the application context; CLEAR_TOP finishes the
        // activities above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(intent);
    }
}
