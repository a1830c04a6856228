/*
 * Single-method callback that is invoked with a non-null connection result.
 */
package app.api;

import androidx.annotation.RecentlyNonNull;

public interface ConnectionFailedListener {
    void onConnectionFailed(@RecentlyNonNull r2.b_2 result);
}
