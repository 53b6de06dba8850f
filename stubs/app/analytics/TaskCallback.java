package app.analytics;

/**
 * Stands in for the measurement library's host of delayed tasks (GMS, not available here): the
 * owner a TimedTask is made for.
 */
public interface TaskCallback {
}
