/*
 * Thread-local whose first value in each thread is Boolean.FALSE for kind 0 and 0L for any other
 * kind.
 */
package app.api;

public final class TypedThreadLocal extends ThreadLocal {
    public final int kind;
    
	public TypedThreadLocal(int kind) {
        this.kind = kind;
	}
	
    @Override
    public final Object initialValue() {
        switch(this.kind) {
            case 0:
                return Boolean.FALSE;
            default:
                return 0L;
        }
    }
}
