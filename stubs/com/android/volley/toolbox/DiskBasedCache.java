// Stands in for the disk cache of the HTTP request queue library (writes each entry's body to a file in its directory).
package com.android.volley.toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskBasedCache implements com.android.volley.Cache {

    private final File directory;

    public DiskBasedCache(File directory) {
        this.directory = directory;
    }

    /** A failed write leaves the entry uncached. */
    @Override
    public synchronized void put(String key, Entry entry) {
        File file = new File(directory, Integer.toHexString(key.hashCode()));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(entry.data);
        } catch (IOException e) {
            file.delete();
        }
    }
}
