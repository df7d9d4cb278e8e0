// Stands in for the parsed-response class of the HTTP request queue library, with its error and result listener interfaces.
package com.a.a;

public final class m<T> {

    /** Error listener; told that a request failed, without details. */
    public interface a {
        void a();
    }

    /** Result listener. */
    public interface b {
        void a(Object response);
    }

    public final T result;
    public final com.a.a.b.Entry cacheEntry;

    private m(T result, com.a.a.b.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    /** A successful response. */
    public static <T> m<T> a(T result, com.a.a.b.Entry cacheEntry) {
        return new m<T>(result, cacheEntry);
    }
}
