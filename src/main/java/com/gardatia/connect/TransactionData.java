/*
 * Gathers transaction data in one lazily created shared instance. addEntries splits incoming tag
 * maps by key: tags listed in connectKeys go to connectMap, and every other tag goes to
 * billingMap. setStripe keeps its own copy of a command, and setSdkData keeps the last two bytes
 * of a response. clear empties both maps and drops those two arrays, but it leaves the status as
 * it is.
 */
package com.gardatia.connect;

import com.visa.vac.tc.emvconverter.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionData {

    private static TransactionData instance;
    private byte[] statusWord;
    private byte[] lastCommand;
    private Outcome status;
    private HashMap<String, byte[]> billingMap ;
    private HashMap<String, byte[]> connectMap ;
    private String label;
    // Tags listed here are routed to connectMap, all others to billingMap
     ArrayList<String> connectKeys = new ArrayList<String>() {
        {
            add("4F");
            add("50");
            add("95");
            add("9B");
            add("9F10");
            add("9F1A");
            add("9F1E");
            add("9F26");
            add("9F33");
            add("9F34");
            add("9F35");
            add("9F36");
            add("5A");
            add("5F4A");
            add("9F66");
            add("9F5D");
            add("9F5E");
            add("9F5F");
            add("9F60");
        }
    };


    /**
     * Status starts as ABORTED and changes only through setStatus, since clear never resets it.
     */
    TransactionData() {
        billingMap = new HashMap<>();
        connectMap = new HashMap<>();
        this.status = Outcome.ABORTED;
    }

    public static TransactionData getInstance() {
        if (instance == null) {
            instance = new TransactionData();
        }

        return instance;
    }

    public Outcome getStatus() {
        return status;
    }

    public void setStatus(Outcome status) {
        this.status = status;
    }


    public HashMap<String, byte[]> getBillingMap() {
        return billingMap;
    }

    public void addEntries(HashMap<String, byte[]> map) {

        // Keys are matched exactly, so "9f10" lands in billingMap. A repeated tag overwrites the
        // earlier value, and the arrays are stored by reference.
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            if(connectKeys.contains(entry.getKey())) {
                connectMap.put(entry.getKey(), entry.getValue());
            } else {
                billingMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public HashMap<String, byte[]> getConnectMap() {
        return connectMap;
    }

    public void clear() {
        billingMap.clear();
        connectMap.clear();
        lastCommand = null;
        statusWord = null;
    }

    public void setStripe(byte[] command) {
        // The fresh array means later changes to the caller's command do not alter lastCommand.
        // The length is passed as a short, so the command must fit in 32767 bytes.
        this.lastCommand = new byte[command.length];
        Utils.arrayCopy(command, (short) 0, this.lastCommand, (short) 0, (short) command.length);
    }

    // Keeps the last two bytes of the response: its status word
    public void setSdkData(byte[] data) {
        // For a 5-byte response the index is 3, so bytes 3 and 4 are kept. A 2-byte response gives
        // index 0 and is kept whole.
        int index = data.length > 2 ? data.length - 2 : 0;
        this.statusWord = new byte[2];
        Utils.arrayCopy(data, (short) index, this.statusWord, (short) 0, (short) 2);
    }
}
