package de.dortario.android.mapbiq.request;

import com.a.a.m;

/**
 * The defaults return null and ignore delivery. Each request here overrides both.
 */
public abstract class BaseRequest<T> extends com.a.a.k<T> {

    public BaseRequest(String url, m.a listener) {
        super(url, listener);
    }

    @Override
    protected m<T> a(com.a.a.i response) {
        return null;
    }

    @Override
    protected void a(T response) {
    }

}
