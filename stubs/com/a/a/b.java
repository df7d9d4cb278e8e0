// Stands in for the cache interface of the HTTP request queue library.
package com.a.a;

public interface b {

    /** A cached response: its body. */
    final class Entry {
        public final byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }

    void put(String key, Entry entry);
}
