/*
 * Callback pair: one method takes an integer suspension cause, the other takes nothing.
 */
package app.api;

public interface ConnectionListener {
    void onConnectionSuspended(int cause);
    void onConnected();
}
