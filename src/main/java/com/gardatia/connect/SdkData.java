/*
 * Holds a fixed two-byte array; Connect's constructor stores it in sdkBytes through getBytes.
 */
package com.gardatia.connect;

public class SdkData {
    private static int activeState;
    private static final byte[] BYTES;
    private static int counter;

    static {
        counter = 1;
        BYTES = new byte[]{2, 32};
        int next = 0 + 9;
        counter = next % 128;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller's changes show in later calls.
     */
    public static byte[] getBytes() {
        int state = activeState;
        int next = state + 125;
        counter = next % 128;
        byte[] bytes = BYTES;
        int second = state + 93;
        counter = second % 128;
        if ((second % 2 == 0 ? 1 : 0) == 1) {
            throw null;
        }
        return bytes;
    }
}
