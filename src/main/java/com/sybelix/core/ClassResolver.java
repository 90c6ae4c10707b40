/*
 * Pairs a shared static HashMap keyed by int with a resolver that never returns normally.
 */
package com.sybelix.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the reflective methods that SecurePinWrapper resolves by hidden class names.
 */
public class ClassResolver {
    public static final Map<Integer, Object> cache = new HashMap<>();

    // The pool of class names that these three values select is not part of this source.
    public static Object resolve(int index, char key, int position) throws ClassNotFoundException {
        // The message records all three arguments, with the key as its numeric code.
        throw new ClassNotFoundException("class (" + index + ", " + (int) key + ", " + position + ")");
    }
}
