package common;

/** Levels of the card library's log lines. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, FATAL, OPERATION;

    public static final LogLevel WARN = WARNING;
}
