package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;

public class ConsentSettings {

    public final EnumMap<ConsentType, ConsentState> states;
    public final int source;

    /**
     * Starts with no states, which isGranted reads as granted for every type.
     */
    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public ConsentSettings(EnumMap<ConsentType, ConsentState> states, int source) {
        this.states = states;
        this.source = source;
    }

    /**
     * Reads only ad and analytics storage. AD_USER_DATA stays out of the map and so counts as
     * granted.
     */
    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(read(bundle, ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE), source);
    }

    // Only a denied state withholds; an unset one does not.
    public boolean isGranted(ConsentType type) {
        return states.get(type) != ConsentState.DENIED;
    }

    // The lower source wins and an equal one replaces: -10 is the manifest, 100 none stored.
    public static boolean hasPrecedence(int proposed, int stored) {
        return proposed <= stored;
    }

    // "granted" or "denied" under each type's lower-case name; anything else leaves it unset.
    static EnumMap<ConsentType, ConsentState> read(Bundle bundle, ConsentType... types) {
        EnumMap<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
        for (ConsentType type : types) {
            states.put(type, stateOf(bundle.getString(type.name().toLowerCase(Locale.ROOT))));
        }
        return states;
    }

    /**
     * Matching is exact and case-sensitive; null gives UNINITIALIZED.
     */
    static ConsentState stateOf(String value) {
        return "granted".equals(value) ? ConsentState.GRANTED
                : "denied".equals(value) ? ConsentState.DENIED : ConsentState.UNINITIALIZED;
    }

    // One digit a type in ConsentType order, its state's ordinal: "021".
    static String serialize(EnumMap<ConsentType, ConsentState> states) {
        StringBuilder builder = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            builder.append(states.getOrDefault(type, ConsentState.UNINITIALIZED).ordinal());
        }
        return builder.toString();
    }

    /**
     * Inverse of serialize: "021" gives ad storage unset, analytics storage granted and ad user
     * data denied. A shorter string throws; null gives an empty map.
     */
    static EnumMap<ConsentType, ConsentState> parseStates(String serialized) {
        EnumMap<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
        for (ConsentType type : serialized == null ? new ConsentType[0] : ConsentType.values()) {
            states.put(type, ConsentState.values()[serialized.charAt(type.ordinal()) - '0']);
        }
        return states;
    }
}
