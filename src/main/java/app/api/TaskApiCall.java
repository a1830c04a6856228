/*
 * Wraps a RemoveFeatureMethod as kind-2 work that runs the method against a client and sends each
 * failure into taskSource. doExecute turns a RemoteException into a status failure and any other
 * runtime exception into an exception failure, but lets a DeadObjectException escape to the
 * caller. registerPendingTask records taskSource in the registry with its cancelable flag. It then
 * attaches a TaskRemovalListener, run through the main-thread executor, whose callback removes
 * that entry again.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.api.d;

public final class TaskApiCall<ResultT> extends ApiCallTask {
    public final m3.j_2<ResultT> taskSource;
    public final z2.a_2 errorHandler;
    public final RegistrationMethod<Object, ResultT> method;

    public TaskApiCall(RemoveFeatureMethod method, m3.j_2 taskSource, z2.a_2 errorHandler) {
        super(2);
        this.taskSource = taskSource;
        this.method = method;
        this.errorHandler = errorHandler;
        // The check runs after the fields are set, and the constructor throws for an
        // auto-resolving method, so shouldAutoResolve on any built instance always returns false.
        if (method.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final r2.d[] getFeatures(d.a_2<?> client) {
        return this.method.features;
    }

	@Override
	public final boolean shouldAutoResolve(d.a_2<?> client) {
        return this.method.autoResolve;
    }

	@Override
	public final void setFailedResult(Status status) {
		m3.j_2<ResultT> taskSource = this.taskSource;
		this.errorHandler.getClass();
		// A status carrying a resolution becomes a resolvable failure
		taskSource.a(status.n != null ? new s2.g_2(status) : new s2.b_2(status));
	}

	@Override
	public final void setFailedException(RuntimeException exception) {
        this.taskSource.a(exception);
    }
	
	@Override
	public final void doExecute(d.a_2<?> client) throws DeadObjectException {
		try {
			this.method.execute(client.b, this.taskSource);
		} catch (DeadObjectException e) {
			// DeadObjectException is a subclass of RemoteException, so it must be caught first to
			// be rethrown instead of being turned into a status.
			throw e;
		} catch (RemoteException e) {
			this.setFailedResult(ApiTask.toStatus(e));
		} catch (RuntimeException e) {
			this.setFailedException(e);
		}
    }
	
	@Override
	public final void registerPendingTask(PendingResultsRegistry registry, boolean cancelable) {
        m3.j_2<ResultT> taskSource = this.taskSource;
        registry.pendingTasks.put(taskSource, cancelable);
        m3.v<ResultT> task = taskSource.a;
        TaskRemovalListener listener = new TaskRemovalListener(registry, taskSource);
        task.getClass();
        MainThreadExecutor executor = m3.k_2.a;
        task.b.a(new m3.p_2<>(executor, listener));
        task.q();
    }
}
