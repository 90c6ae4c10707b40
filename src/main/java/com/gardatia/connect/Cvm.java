/*
 * Each constant fixes one byte, which getCode returns; ConnectTest finds these bytes in the
 * billing tag DF03.
 */
package com.gardatia.connect;

/**
 * The cardholder verification a transaction asks for, with its EMV CVM method code.
 */
public enum Cvm {
    CVM_NOT_REQUIRED((byte) 0x1F),
    SIGNATURE((byte) 0x1E),
    ONLINE_PIN((byte) 0x02),
    CVM_DECLINED((byte) 0x3F);

    private final byte code;

    Cvm(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
