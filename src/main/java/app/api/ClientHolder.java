/*
 * Final wrapper around one client; SignOutRunnable reads client.b through it.
 */
package app.api;

import app.api.d;

public final class ClientHolder {
    public final d.a_2 client;
	
    public ClientHolder(d.a_2 client) {
        this.client = client;
    }
}
