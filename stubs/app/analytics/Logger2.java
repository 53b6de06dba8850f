package app.analytics;

import android.util.Log;

import logging.LogChannel;

/** Stand-in for the measurement runtime's logger: one channel per level, to the Android log. */
public class Logger2 {
    public final LogChannel verbose, debug, info, warn, error;

    public Logger2(String tag) {
        verbose = new LogChannel(tag, Log.VERBOSE);
        debug = new LogChannel(tag, Log.DEBUG);
        info = new LogChannel(tag, Log.INFO);
        warn = new LogChannel(tag, Log.WARN);
        error = new LogChannel(tag, Log.ERROR);
    }
}
