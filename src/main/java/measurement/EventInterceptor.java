/*
 * Marker type with no methods; CallbackHolder implements it, and EventService has a field of this
 * type.
 */
package measurement;

public interface EventInterceptor {
}
