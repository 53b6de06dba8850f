package app.analytics;

/** Stand-in for the measurement library's consent storage types. */
public enum StorageType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
