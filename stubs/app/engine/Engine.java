package app.engine;

import android.os.Handler;
import android.os.Looper;

import app.cache2.RemovalListener;

/**
 * Stands in for Glide's engine (renamed by R8; Glide is not available here): the cache's removal
 * listener, whose recycler frees dropped resources.
 */
public class Engine implements RemovalListener {
    public final Recycler recycler = new Recycler();

    public static final class Recycler {
        public final Handler handler = new Handler(Looper.getMainLooper());

        // forceNextFrame defers the recycling to the main thread's next turn.
        public void recycle(Resource resource, boolean forceNextFrame) {
            if (forceNextFrame) {
                handler.post(resource::recycle);
            } else {
                resource.recycle();
            }
        }
    }
}
