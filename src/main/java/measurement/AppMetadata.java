/*
 * Immutable record of an app's package name and its two app ids, the same three values as the
 * columns of DatabaseHelper's apps table.
 */
package measurement;

public class AppMetadata {

    public final String packageName;
    public final String gmpAppId;
    public final String admobAppId;

    public AppMetadata(String packageName, String gmpAppId, String admobAppId) {
        this.packageName = packageName;
        this.gmpAppId = gmpAppId;
        this.admobAppId = admobAppId;
    }
}
