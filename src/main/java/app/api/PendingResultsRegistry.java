/*
 * Tracks pending results and pending tasks in synchronized weak-key maps, each entry flagged with
 * a Boolean, and cancelAll fails them with one status. Weak keys let an entry vanish once nothing
 * else refers to it.
 */
package app.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public final class PendingResultsRegistry {
    public final Map<BasePendingResult<?>, Boolean> pendingResults;
    /**
     * Each value is the cancelable flag given when the task was registered.
     */
    public final Map<m3.j_2<?>, Boolean> pendingTasks;

    public PendingResultsRegistry() {
        this.pendingResults = Collections.synchronizedMap(new WeakHashMap());
        this.pendingTasks = Collections.synchronizedMap(new WeakHashMap());
    }

	/**
	 * With checkAll false, only entries flagged true are failed; with checkAll true, every entry
	 * is. Example: flags {r1: true, r2: false} and checkAll false fail only r1.
	 */
	public final void cancelAll(boolean checkAll, Status status) {
		// Work on copies so the maps are not locked while results are delivered
		Map resultsCopy;
		synchronized(this.pendingResults) {
            resultsCopy = new HashMap(this.pendingResults);
        }

        Map tasksCopy;
        synchronized(this.pendingTasks) {
            tasksCopy = new HashMap(this.pendingTasks);
        }

		Iterator resultIterator = resultsCopy.entrySet().iterator();

        Object lock;
        Entry next;
        while(resultIterator.hasNext()) {
            next = (Entry)resultIterator.next();
			
			if (!checkAll && !(Boolean)next.getValue()) continue;
			
            lock = ((BasePendingResult)next.getKey()).a;
			
            // The test and the two writes share one synchronized block, so no other code holding
            // the same monitor can run between them.
            synchronized(lock) {
				BasePendingResult result = (BasePendingResult)next.getKey();
				
				if (!result.b()) {
					result.c(result.a(status));
					result.e = true;
				}
            }
        }

		// Tasks are handled after results, and each is given an s2.b_2 that wraps the same status.
		Iterator taskIterator = tasksCopy.entrySet().iterator();

        while(taskIterator.hasNext()) {
            next = (Entry)taskIterator.next();
			
            if (!checkAll && !((Boolean)next.getValue()).booleanValue()) continue;

			((m3.j_2) next.getKey()).a(new s2.b_2(status));
        }
    }
}
