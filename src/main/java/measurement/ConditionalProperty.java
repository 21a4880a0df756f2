/*
 * Pairs a package name with one named property value, the same shape as a row of DatabaseHelper's
 * conditional_properties table.
 */
package measurement;

import java.util.Map;

public class ConditionalProperty {

    public final String packageName;
    public final Map.Entry<String, Object> property;

    public ConditionalProperty(String packageName, Map.Entry<String, Object> property) {
        this.packageName = packageName;
        this.property = property;
    }
}
