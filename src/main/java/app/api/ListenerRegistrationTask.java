/*
 * Task that unregisters the listener stored in client.f under listenerKey. Features and
 * auto-resolve come from that registration's register method, falling back to null and false when
 * no entry exists. h removes the entry and runs its unregister method, or passes Boolean.FALSE to
 * the task source when nothing was registered.
 */
package app.api;

import android.os.RemoteException;

import app.api.d;
import app.api.g_2;
import app.api.y_2;
import app.api.z_2;

public final class ListenerRegistrationTask extends z_2<Boolean> {
    public final g_2<?> listenerKey;
	
	public ListenerRegistrationTask(g_2<?> listenerKey, m3.j_2<Boolean> taskSource) {
		super(taskSource);
        this.listenerKey = listenerKey;
    }
	
	@Override
    public final r2.d[] getFeatures(d.a_2<?> client) {
        y_2 registration = (y_2)client.f.get(this.listenerKey);
        return registration == null ? null : registration.registerMethod.features;
    }
	
	@Override
	public final boolean shouldAutoResolve(d.a_2<?> client) {
        y_2 registration = (y_2)client.f.get(this.listenerKey);
        return registration != null && registration.registerMethod.autoResolve;
    }
	
	@Override
	public final void h(d.a_2<?> client) throws RemoteException {
        // A found registration is unregistered through its own method, which completes the task.
        y_2 registration = (y_2)client.f.remove(this.listenerKey);
        // The entry is removed rather than only read, so a second run finds nothing and completes
        // with FALSE.
        if (registration != null) {
            registration.unregisterMethod.execute(client.b, this.b);
        } else {
            this.b.b(Boolean.FALSE);
        }
    }
	
	@Override
	public final void registerPendingTask(PendingResultsRegistry registry, boolean cancelable) {
    }
}
