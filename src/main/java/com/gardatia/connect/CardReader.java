/*
 * Offers a presence check and one byte exchange that may throw IOException.
 */
package com.gardatia.connect;

import java.io.IOException;

/**
 * The contactless reader a caller hands to runTransaction.
 */
public interface CardReader {
    boolean isCardPresent();

    byte[] transceive(byte[] command) throws IOException;
}
