package com.stripe.cots.pin;

/**
 * Thrown by the native PIN entry when its key box fails.
 */
public class ZKeyBoxException extends Exception {
}
