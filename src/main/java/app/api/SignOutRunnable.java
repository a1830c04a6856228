/*
 * When run, passes the client's f a reason built from the client's class name, e.g. "a.B
 * disconnecting because it was signed out."
 */
package app.api;

public final class SignOutRunnable implements Runnable {
    public final ClientHolder holder;

	public SignOutRunnable(ClientHolder holder) {
		this.holder = holder;
    }

    @Override
    public final void run() {
		s2.a_2.e_2 client = this.holder.client.b;
        String name = client.getClass().getName();
        client.f(name.concat(" disconnecting because it was signed out."));
    }
}
