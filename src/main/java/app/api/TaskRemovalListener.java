/*
 * Listener whose a removes key from the registry's pendingTasks map; the task argument is not
 * used.
 */
package app.api;

import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRemovalListener implements m3.d {
	public final Object key;
	public final Object registry;
	
	public TaskRemovalListener() {
		key = new AtomicInteger();
		registry = new AtomicInteger();
	}
	
    public TaskRemovalListener(PendingResultsRegistry registry, m3.j_2 key) {
        this.registry = registry;
        this.key = key;
    }

    @Override
    public final void a(m3.i_2 task) {
		((PendingResultsRegistry) registry).pendingTasks.remove((m3.j_2)this.key);
    }
}
