/*
 * Stand-in for the card SDK's Transaction (outside code that can't be had): the fields this
 * library and the VACThinClient stand-in read and write.
 */
package com.visa.vac.tc.emvconverter;

import java.util.HashMap;

public class Transaction {
    // Amount in minor units, as the hex of its BCD bytes ("000000001000")
    public String amount;
    // "Payment", "Refund" or null
    public String transactionType;
    public String cvm;
    public String finalStatus;
    public EmvReader emvReader;
    // Each value is the value of its tag, without the tag and length
    public HashMap<String, byte[]> resultTlv = new HashMap<>();
}
