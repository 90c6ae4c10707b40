package com.stripe.cots.pin;

/**
 * Thrown by the native PIN entry when it cannot collect a PIN.
 */
public class SecurePinException extends Exception {
}
