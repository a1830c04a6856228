/*
 * Relays each boolean state change to the manager's handler as message 1 carrying the boolean, so
 * it is handled on that handler's thread.
 */
package app.api;

import android.os.Handler;

import app.api.b_2;
import app.api.d;

public final class ConnectionStateCallback implements b_2.a_2 {
    public final d manager;

	public ConnectionStateCallback(d manager) {
		this.manager = manager;
    }

    @Override
    public final void a(boolean state) {
        Handler handler = this.manager.l;
        handler.sendMessage(handler.obtainMessage(1, state));
    }
}
