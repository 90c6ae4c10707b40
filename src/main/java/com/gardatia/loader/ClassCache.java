/*
 * Pairs a shared static HashMap keyed by int with a loader that never returns normally.
 */
package com.gardatia.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the reflective methods that Connect resolves by hidden class names.
 */
public class ClassCache {
    public static final Map<Integer, Object> methods = new HashMap<>();

    // The pool of class names that these three values select is not part of this source.
    public static Object loadClass(int index, char key, int position) throws ClassNotFoundException {
        // The message keeps the index, the key's numeric code and the position, which is all that
        // identifies the failed lookup.
        throw new ClassNotFoundException("class (" + index + ", " + (int) key + ", " + position + ")");
    }
}
