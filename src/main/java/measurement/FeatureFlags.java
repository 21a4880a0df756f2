/*
 * The two boolean flags are looked up by name in manifest meta-data through
 * AppConfig.isFlagEnabled and fall back to false when absent.
 */
package measurement;

public final class FeatureFlags {

    public static final Flag<Boolean> ENABLE_TRIGGER_RECEIVER = new Flag<>("measurement.enable_trigger_receiver", false);
    public static final Flag<Boolean> ENABLE_TRIGGER_LOGGING = new Flag<>("measurement.enable_trigger_logging", false);
    // Thirty days.
    public static final Flag<Long> STALE_TRIGGER_AGE = new Flag<>("measurement.stale_trigger_age_millis", 2592000000L);
}
