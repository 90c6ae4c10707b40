package com.stripe.cots.pin;

/**
 * Base of the classes whose native code reports back to Java.
 */
public abstract class LoggableFromNative {
}
