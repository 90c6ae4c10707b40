/*
 * Stand-in for the card SDK's Utils (outside code that can't be had): a small working replacement
 * with the members this library calls.
 */
package com.visa.vac.tc.emvconverter;

public final class Utils {
    private Utils() {
    }

    // Four upper-case hex digits: -24830 gives "9F02"
    public static String shortToString(short value) {
        return String.format("%04X", value & 0xFFFF);
    }

    // Drops leading zero bytes of a hex string: "009C" gives "9C"
    public static String trimLeadingZero(String hex) {
        while (hex.length() > 2 && hex.startsWith("00")) {
            hex = hex.substring(2);
        }
        return hex;
    }

    public static String getHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    // The tag's bytes, the BER length and the value
    public static byte[] toTlv(String tag, byte[] value) {
        int tagLength = tag.length() / 2;
        int lengthBytes = value.length < 0x80 ? 1 : value.length < 0x100 ? 2 : 3;
        byte[] tlv = new byte[tagLength + lengthBytes + value.length];
        for (int i = 0; i < tagLength; i++) {
            tlv[i] = (byte) Integer.parseInt(tag.substring(2 * i, 2 * i + 2), 16);
        }
        if (lengthBytes == 1) {
            tlv[tagLength] = (byte) value.length;
        } else {
            tlv[tagLength] = (byte) (0x80 | (lengthBytes - 1));
            for (int i = 1; i < lengthBytes; i++) {
                tlv[tagLength + i] = (byte) (value.length >> (8 * (lengthBytes - 1 - i)));
            }
        }
        System.arraycopy(value, 0, tlv, tagLength + lengthBytes, value.length);
        return tlv;
    }

    public static void arrayCopy(byte[] source, short sourceOffset, byte[] target, short targetOffset, short length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }
}
