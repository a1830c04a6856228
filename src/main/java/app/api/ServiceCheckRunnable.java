/*
 * Defers a call to the client's o method until the runnable is run.
 */
package app.api;

import app.api.d;

public final class ServiceCheckRunnable implements Runnable {
    public final d.a_2 client;
	
    public ServiceCheckRunnable(d.a_2 client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.o();
    }
}
