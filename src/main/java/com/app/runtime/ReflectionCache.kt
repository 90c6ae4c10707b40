/*
 * Holds one shared map of cached entries; loadClass never returns, always throwing
 * ClassNotFoundException naming the index, the key's character code and the position.
 */
package com.app.runtime

// Caches the reflective methods that ConfigEntry resolves by hidden class names.
object ReflectionCache {
    @JvmField
    val methodCache: MutableMap<Int, Any> = HashMap()

    // The pool of class names that these three values select is not part of this source.
    @JvmStatic
    fun loadClass(index: Int, key: Char, position: Int): Any =
        throw ClassNotFoundException("class ($index, ${key.code}, $position)")
}
