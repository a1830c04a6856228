/*
 * Base for queued API work: it stores an integer kind and declares how a task fails, runs against
 * a client and registers itself for cancellation. toStatus turns a remote failure into a Status.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.api.d;

public abstract class ApiTask {
	public final int apiKind;
	
	public ApiTask(int kind) {
		this.apiKind = kind;
	}
	
	public static Status toStatus(RemoteException exception) {
        // The message joins the exception's simple class name and its localized message, e.g.
        // "RemoteException: null" when there is no message; the status code is always 19.
        return new Status(exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage(), 19);
    }
	
	public abstract void setFailedResult(Status status);
	public abstract void setFailedException(RuntimeException exception);
	public abstract void doExecute(d.a_2<?> client) throws DeadObjectException;
	public abstract void registerPendingTask(PendingResultsRegistry registry, boolean cancelable);
}
