/*
 * Four public mutable fields, zero at creation, with no methods or checks.
 */
package com.gardatia.decode;

/**
 * Carries the read position and the characters of one decodeString call between its steps.
 */
public class DecodeState {
    public int position;
    public int index;
    public char current;
    public char previous;
}
