/*
 * Captures a callback and an integer code so that a later run calls callback.b(code).
 */
package app.api;

import app.api.d;

public final class CallbackRunnable implements Runnable {
    public final d.a_2 callback;
    public final int code;

    public CallbackRunnable(d.a_2 callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        this.callback.b(this.code);
    }
}
