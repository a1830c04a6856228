/*
 * Holds the context, handler, settings and scopes for a sign-in client, and routes connection
 * callbacks to that client or to a result listener. Scopes are read from clientSettings.b at
 * construction, and the builder comes from the static defaultSignInOptions.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import app.api.d;

public final class ClientConnectionManager extends l3.c_2 implements s2.d.a_2, s2.d.b_2 {
	public static k3.b_2 defaultSignInOptions = k3.c_2.a;
	
    public final Context context;
    public final Handler handler;
    public final s2.a_2.a_3<? extends k3.f_2, k3.a_2> clientBuilder;
	
	public ClientCallbacks resultListener;
    public k3.f_2 signInClient;
    public u2.c_2 clientSettings;
    public Set<Scope> scopes;
	
    public ClientConnectionManager(Context context, d3.d handler, u2.c_2 clientSettings) {
		this.context = context;
		this.handler = handler;
		this.clientSettings = clientSettings;
        this.scopes = clientSettings.b;
		this.clientBuilder = defaultSignInOptions;
    }

    @Override
    public final void h() {
        // signInClient is not set by the constructor, so it must be assigned before h or f runs.
        signInClient.b(this);
    }

    @Override
    public final void f(int cause) {
        signInClient.n();
    }

    /**
     * resultListener must hold a non-null d.c_2 before this runs, because it is cast and called
     * directly.
     */
    @Override
    public final void a(r2.b_2 result) {
        ((d.c_2) this.resultListener).b(result);
    }
}
