/*
 * Delivers a connection result to the client stored under holder.b in holder.outer.j. A non-zero
 * code goes to the client's e. Otherwise holder.e is set, and holder.c runs when holder.a.o() is
 * true; if it is not, holder.a.l is tried, and a SecurityException there becomes a code-10 result
 * for the client.
 */
package app.api;

import android.util.Log;

import app.api.d;

public final class ResultDeliverRunnable implements Runnable {
    public final d.c_2 holder;
    public final r2.b_2 result;

	public ResultDeliverRunnable(d.c_2 holder, r2.b_2 result) {
		this.holder = holder;
        this.result = result;
    }

	@Override
	public final void run() {
        d.a_2<?> client = (d.a_2) holder.outer.j.get(holder.b);
        if (client == null) {
            // Nothing happens when no client is stored under that key.
            return;
        }

        // A non-zero code means the connection did not succeed
        if (result.l != 0) {
            client.e(result, null);
            return;
        }

		holder.e = true;
        if (holder.a.o()) {
            holder.c();
            return;
        }

        try {
            holder.a.l(null, holder.a.c());
        } catch (SecurityException e) {
			Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
            holder.a.f("Failed to get service from broker.");
            client.e(new r2.b_2(10), null);
        }
    }
}
