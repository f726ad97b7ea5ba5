package stubs;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics service: sessions and timed events, logged with their durations. */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();
    private final Map<String, Long> started = new HashMap<>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void startSession(Context context) {
        start("session " + context.getClass().getSimpleName());
    }

    public void endSession(Context context) {
        end("session " + context.getClass().getSimpleName());
    }

    public void startTimedEvent(String event) {
        start(event);
    }

    public void endTimedEvent(String event) {
        end(event);
    }

    private synchronized void start(String name) {
        started.put(name, SystemClock.elapsedRealtime());
    }

    private synchronized void end(String name) {
        Long start = started.remove(name);
        if (start != null) {
            // Only writes to the log, which SearchTest reads back; an analytics service would also
            // send the event off the device.
            Log.i("Analytics", name + " lasted " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
