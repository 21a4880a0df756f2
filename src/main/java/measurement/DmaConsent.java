/*
 * Consent for ad user data alone, kept together with its source as the string "source;digits",
 * which parse turns back into states. A missing string parses as source 100.
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

public class DmaConsent extends ConsentSettings {

    // "source;states". Ad personalization is kept as a user property and details not at all.
    public final String serialized;

    public DmaConsent(EnumMap<ConsentType, ConsentState> states, int source, Boolean adPersonalization, String details) {
        super(states, source);
        // A granted AD_USER_DATA at source 30 gives "30;002": AD_STORAGE and ANALYTICS_STORAGE are
        // absent from the map and are written as 0.
        serialized = source + ";" + serialize(states);
    }

    public DmaConsent(Boolean adUserData, int source, Boolean adPersonalization, String details) {
        this(new EnumMap<>(Map.of(ConsentType.AD_USER_DATA, adUserData == null ? ConsentState.UNINITIALIZED
                : adUserData ? ConsentState.GRANTED : ConsentState.DENIED)), source, adPersonalization, details);
    }

    public static DmaConsent parse(String serialized) {
        // A null string stands for nothing stored: source 100 and an empty state map, because
        // parseStates iterates over no types when given null.
        String[] parts = serialized == null ? new String[]{"100", null} : serialized.split(";");
        return new DmaConsent(parseStates(parts[1]), Integer.parseInt(parts[0]), null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        return new DmaConsent(read(bundle, ConsentType.AD_USER_DATA), source, null, null);
    }

    public static Boolean readAdPersonalization(Bundle bundle) {
        ConsentState state = stateOf(bundle.getString("ad_personalization"));
        // Tri-state: an absent or unrecognized value gives null instead of false.
        return state == ConsentState.UNINITIALIZED ? null : state == ConsentState.GRANTED;
    }

    @Override
    public String toString() {
        return serialized;
    }
}
