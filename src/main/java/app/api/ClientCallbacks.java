/*
 * Has no methods; ClientConnectionManager keeps its result listener under this type.
 */
package app.api;

public interface ClientCallbacks {
}
