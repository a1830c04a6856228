/*
 * Registration method that forwards the value held by the lifecycle owner in holder to the client,
 * and then settles the task source with null.
 */
package app.api;

public final class RemoveFeatureMethod extends RegistrationMethod {
    public final RegistrationMethod.LifecycleHolder holder;
	
    public RemoveFeatureMethod(RegistrationMethod.LifecycleHolder holder, r2.d[] features, boolean autoResolve) {
        super(features, autoResolve);
        this.holder = holder;
    }

    @Override
    public final void execute(s2.a_2.e_2 client, m3.j_2 taskSource) {
        u2.n_2 value = (u2.n_2) this.holder.lifecycleOwner.k;
        s2.a_2<s2.a_2.c_2.c_3> api = w2.c_2.i;
        ((w2.b_2)((w2.d)client).w()).n(value);
        // The task is settled only after the client call returns, so an exception from that call
        // skips this step.
        taskSource.a.n(null);
    }
}
