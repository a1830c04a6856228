/*
 * Executor that posts each runnable to a handler built on the main looper, so the runnable runs
 * later on the main thread instead of inside execute.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final int kind;

	public final Handler handler;

    @Override
    public final void execute(Runnable runnable) {
		switch (this.kind) {
			case 0: {
                handler.post(runnable);
				break;
            }
			default: {
                handler.post(runnable);
				break;
            }
		}
    }

    public MainThreadExecutor() {
        this.kind = 1;
        handler = new g3.a_2(Looper.getMainLooper());
    }
}
