/*
 * A single mutable Int counter that starts at zero.
 */
package com.app.state

// The position of the pair that ConfigEntry deciphers next.
class IndexHolder {
    var index: Int = 0
}
