/*
 * Lazily creates one shared ByteStore that maps string keys to byte arrays.
 */
package com.gardatia.connect;

import java.util.HashMap;

public class ByteStore {
    private static ByteStore instance;
    private HashMap<String, byte[]> entries = new HashMap <String, byte[]>();

    private ByteStore() {
    }

    public static ByteStore getInstance() {
        if (instance == null) {
            instance = new ByteStore();
        }
        return instance;
    }

    /**
     * Returns the map object itself, not a copy, so any caller's changes are seen by all others.
     */
    public HashMap<String, byte[]> getEntries() {
           return entries;
    }
}
