/*
 * Adds to ApiTask two per-client queries: which features the call needs and whether missing ones
 * may be resolved automatically.
 */
package app.api;

import app.api.d;

public abstract class ApiCallTask extends ApiTask {
    public ApiCallTask(int kind) {
        super(kind);
    }
    public abstract r2.d[] getFeatures(d.a_2<?> client);
    public abstract boolean shouldAutoResolve(d.a_2<?> client);
}
