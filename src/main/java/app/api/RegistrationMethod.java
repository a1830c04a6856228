/*
 * Base for an operation run against a client with a task source; it carries the features the
 * operation needs and whether missing ones may be auto-resolved.
 */
package app.api;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

public abstract class RegistrationMethod<A, ResultT> {
    public final r2.d[] features;
	public final boolean autoResolve;
	
    public RegistrationMethod(@RecentlyNonNull r2.d[] features, boolean autoResolve) {
        this.features = features;
        // A null features array forces auto-resolve to false, so it never asks for resolution.
        this.autoResolve = features != null && autoResolve;
    }

    public abstract void execute(@RecentlyNonNull s2.a_2.e_2 client, @RecentlyNonNull m3.j_2 taskSource) throws RemoteException;

    public static final class LifecycleHolder<A, ResultT> {
        public androidx.lifecycle.n_2 lifecycleOwner;
    }
}
