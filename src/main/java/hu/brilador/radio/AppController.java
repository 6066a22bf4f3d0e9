/*
 * Stores itself statically before building anything, so getInstance returns this object from the
 * queue and player setup onward. Screens and the service then share one queue, and the tag given
 * with each request lets a screen cancel only its own requests.
 */
package hu.brilador.radio;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.drawee.backends.pipeline.Fresco;

import hu.brilador.radio.player.RadioManager;

/**
 * The application: one Volley request queue for every screen and the service, Fresco for the
 * SimpleDraweeViews, and the shared RadioManager, bound to RadioService at start.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Responses are cached on disk in the app's cache folder.
        mRequestQueue = new RequestQueue(new DiskBasedCache(getCacheDir()), new BasicNetwork(new HurlStack()));
        // Requests added before start are not sent.
        mRequestQueue.start();

        Fresco.initialize(this);

        getPlayer().bind();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppController getInstance() {
        return mInstance;
    }

    public RadioManager getPlayer() {
        return RadioManager.with(this);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
