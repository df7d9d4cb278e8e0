// Stands in for the cache interface of the HTTP request queue library.
package com.android.volley;

public interface Cache {

    /** A cached response: its body. */
    final class Entry {
        public final byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }

    void put(String key, Entry entry);
}
