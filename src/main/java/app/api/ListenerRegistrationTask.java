package app.api;

import app.api.d;
import app.api.g_2;
import app.api.y_2;
import app.api.z_2;

/**
 * Task that removes a listener registration. It completes with FALSE only when no registration
 * exists under listenerKey.
 */
public final class ListenerRegistrationTask extends z_2<Boolean> {
    public final g_2<?> listenerKey;
	
	public ListenerRegistrationTask(g_2<?> listenerKey, m3.j_2<Boolean> taskSource) {
		super(taskSource);
        this.listenerKey = listenerKey;
    }
	
	@Override
    public final r2.d[] getFeatures(d.a_2<?> client) {
        // A registration found under the key causes a NullPointerException instead of a feature
        // list.
        if ((y_2)client.f.get(this.listenerKey) != null) {
            throw new NullPointerException();
        } else {
            return null;
        }
    }
	
	@Override
	public final boolean shouldAutoResolve(d.a_2<?> client) {
        if ((y_2)client.f.get(this.listenerKey) != null) {
            throw new NullPointerException();
        } else {
            return false;
        }
    }
	
	@Override
	public final void h(d.a_2<?> client) {
        // The entry is removed before the check, so a found entry is gone even though this then
        // throws.
        if ((y_2)client.f.remove(this.listenerKey) != null) {
            throw new NullPointerException();
        } else {
            this.b.b(Boolean.FALSE);
        }
    }
	
	/**
	 * Left empty, so this task is never tracked by the pending-results registry.
	 */
	@Override
	public final void registerPendingTask(PendingResultsRegistry registry, boolean cancelable) {
    }
}
