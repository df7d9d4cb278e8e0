// Stands in for the cache interface of the HTTP request queue library.
package com.a.a;

import java.util.Map;

public interface b {

    /** A cached response: its body and headers. */
    final class Entry {
        public final byte[] data;
        public final Map<String, String> headers;

        public Entry(byte[] data, Map<String, String> headers) {
            this.data = data;
            this.headers = headers;
        }
    }

    void put(String key, Entry entry);
}
