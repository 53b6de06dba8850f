package app.analytics;

/** Stand-in for the measurement library's feature flags. */
public final class Flags {
    public static final Object remoteConfigRolloutCheck = "measurement.remote_config.rollout_check";
}
