package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for androidx LocalBroadcastManager (also imported as broadcast.TagRequest): broadcasts
 * inside the app, delivered on the main thread to the receivers whose filter matches.
 */
public final class LocalBroadcaster {
    private static LocalBroadcaster instance;
    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering a receiver again replaces its filter here; androidx keeps every
        // registration.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized void sendBroadcast(Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> e : receivers.entrySet()) {
            // Only the action is matched, whereas androidx's IntentFilter.match also checks type,
            // scheme, data and categories.
            if (e.getValue().hasAction(intent.getAction())) {
                BroadcastReceiver receiver = e.getKey();
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(context, intent));
            }
        }
    }
}
