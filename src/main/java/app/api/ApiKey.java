/*
 * Immutable key made from an API, its options and a name, with equality over all three fields and
 * a hash computed once at construction.
 */
package app.api;

import java.util.Arrays;

public final class ApiKey<O extends s2.a_2.c_2> {
    public final s2.a_2<O> api;
    public final O options;
    public final String apiName;
    public final int hash;
	
    public ApiKey(s2.a_2 api, s2.a_2.c_2.c_3 options, String apiName) {
        this.api = api;
        this.options = (O) options;
        this.apiName = apiName;
        this.hash = Arrays.hashCode(new Object[] {this.api, this.options, this.apiName});
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof ApiKey)) {
            return false;
        } else {
            ApiKey other = (ApiKey) o;
            // All three fields must pass the same pairwise check; generic type arguments are
            // erased at run time, so they play no part in equality.
            return u2.j_2.a(this.api, other.api) && u2.j_2.a(this.options, other.options) && u2.j_2.a(this.apiName, other.apiName);
        }
    }

    @Override
    public final int hashCode() {
       return this.hash;
    }
}
