/*
 * Implements the service-connection and client interfaces without a real service behind them. The
 * queries return fixed values: an empty scope set, an empty feature array, false from g and o, 0
 * from h, and null from m. The methods e and l do nothing. All other methods, including both
 * service-connection callbacks, throw, so callers must not reach them.
 */
package app.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public final class StubClientConnection implements ServiceConnection, s2.a_2.e_2 {
	@Override
    public final boolean a() {
        Thread.currentThread();
        throw new NullPointerException();
    }
	
	@Override
    public final Set<Scope> c() {
        // The returned set is immutable, so adding a scope to it throws
        // UnsupportedOperationException.
        return Collections.emptySet();
    }
	
	@Override
    public final void d(@RecentlyNonNull u2.b_2.c_2 callbacks) {
        Thread.currentThread();
        throw new NullPointerException();
    }
	
	@Override
    public final void e(@RecentlyNonNull ClientHolder clientHolder) {
    }
	
	@Override
	public final void f(@RecentlyNonNull String reason) {
        Thread.currentThread();
        throw new NullPointerException();
    }
	
	@Override
	public final boolean g() {
        return false;
    }
	
	@Override
	public final int h() {
		return 0;
	}
	
	@Override
    public final boolean i() {
        Thread.currentThread();
        throw new NullPointerException();
    }
	
	@Override
    @RecentlyNonNull
    public final r2.d[] j() {
        // Each call returns a new zero-length array, so callers never share one array.
        return new r2.d[0];
    }
	
	@Override
    @RecentlyNonNull
    public final String k() {
		u2.k_2.g(null);
        throw new NullPointerException();
    }
	
	@Override
    public final void l(u2.h_2 accessor, Set<Scope> scopes) {
    }

	@Override
    @RecentlyNullable
    public final String m() {
        return null;
    }
	
	@Override
	public final void n() {
		throw new NullPointerException();
    }
	
	@Override
    public final boolean o() {
        return false;
    }
	
	@Override
	public final void onServiceConnected(@RecentlyNonNull ComponentName componentName, @RecentlyNonNull IBinder iBinder) {
        throw new NullPointerException();
    }

    @Override
	public final void onServiceDisconnected(@RecentlyNonNull ComponentName componentName) {
        throw new NullPointerException();
    }
}
