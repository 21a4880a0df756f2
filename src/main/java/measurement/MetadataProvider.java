/*
 * Looks up the stored metadata for a package by its name.
 */
package measurement;

public interface MetadataProvider {

    AppMetadata loadAppMetadata(String packageName);
}
