/*
 * Plain stand-in for the cloud card kernel (outside code that can't be had). It runs one contactless
 * transaction synchronously through transaction.emvReader: SELECT PPSE, SELECT of the AID the card
 * names, GET PROCESSING OPTIONS, then the outcome and CVM from the card's answer and the tags. It
 * has no cloud, keys or certificates and checks no cryptogram.
 */
package com.visa.vac.tc;

import android.content.Context;

import com.visa.vac.tc.emvconverter.EmvReader;
import com.visa.vac.tc.emvconverter.Transaction;
import com.visa.vac.tc.emvconverter.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VACThinClient {
    private static VACThinClient instance;
    private Context context;
    private Transaction lastTransaction;

    public interface TransactionCallback {
        void onCVM(int code, Transaction transaction);

        void onFailure(int code, Transaction transaction);

        void onProgress(int code, Transaction transaction);

        void onComplete(int code, Transaction transaction);
    }

    private VACThinClient() {
    }

    public static synchronized VACThinClient getInstance() {
        if (instance == null) {
            instance = new VACThinClient();
        }
        return instance;
    }

    public void init(Context context, String clientId, String serverUrl, Object listener) {
        this.context = context;
    }

    public void clearInternalData() {
        lastTransaction = null;
    }

    public void startTransaction(Context context, Transaction transaction, TransactionCallback callback,
                                 Map<Object, Object> tags) {
        lastTransaction = transaction;
        try {
            transaction.finalStatus = run(transaction, callback, tags);
        } catch (Exception e) {
            // The card went away during an exchange
            transaction.finalStatus = "TRYAGAIN";
        }
        if ("COMPLETED".equals(transaction.finalStatus)) {
            callback.onComplete(0, transaction);
        } else {
            callback.onFailure(0, transaction);
        }
        transaction.emvReader.stop();
    }

    private String run(Transaction transaction, TransactionCallback callback, Map<Object, Object> tags)
            throws Exception {
        EmvReader reader = transaction.emvReader;
        reader.start();
        if (!reader.isCardPresent()) {
            return "TRYAGAIN";
        }
        if (transaction.transactionType == null) {
            return "TERMINATED";
        }
        callback.onProgress(1, transaction);
        byte[] ppse = reader.sendAndReceive(select("2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII)));
        byte[] aid = isOk(ppse) ? valuesOf(ppse).get("4F") : null;
        if (aid == null || !isOk(reader.sendAndReceive(select(aid)))) {
            return "TRYNEXT";
        }
        transaction.resultTlv.put("4F", aid);
        callback.onProgress(2, transaction);
        byte[] answer = reader.sendAndReceive(processingOptions(transaction));
        if (!isOk(answer)) {
            return "TERMINATED";
        }
        callback.onProgress(3, transaction);
        Map<String, byte[]> values = valuesOf(answer);
        for (Map.Entry<String, byte[]> entry : values.entrySet()) {
            transaction.resultTlv.put(entry.getKey(), entry.getValue());
        }
        byte[] cryptogramInfo = values.get("9F27");
        // Bits 8 and 7 give the cryptogram: 00 declines, 40 and 80 go on, C0 is reserved
        int cryptogram = cryptogramInfo == null ? 0xC0 : cryptogramInfo[0] & 0xC0;
        if (cryptogram == 0xC0) {
            return "TERMINATED";
        }
        if (cryptogram == 0x00) {
            return "DECLINED";
        }
        long limit = Long.parseLong(Utils.getHexString((byte[]) tags.get("DF01")));
        byte[] ctq = values.get("9F6C");
        int ctqFirst = ctq == null ? 0 : ctq[0] & 0xFF;
        if (Long.parseLong(transaction.amount) <= limit) {
            transaction.cvm = "CVMNotRequired";
        } else if ((ctqFirst & 0x80) != 0) {
            transaction.cvm = "CVMOnlinePIN";
        } else if ((ctqFirst & 0x40) != 0) {
            transaction.cvm = "CVMSignature";
        } else {
            transaction.cvm = "CVMDeclined";
        }
        callback.onCVM(4, transaction);
        return "COMPLETED";
    }

    private static byte[] select(byte[] name) {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, (byte) name.length}, 0, 5);
        command.write(name, 0, name.length);
        command.write(0x00);
        return command.toByteArray();
    }

    // GPO with the PDOL data: the amount as 6 BCD bytes, then 00 for a payment or 20 for a refund
    private static byte[] processingOptions(Transaction transaction) {
        String digits = String.format("%12s", transaction.amount).replace(' ', '0');
        byte[] command = {(byte) 0x80, (byte) 0xA8, 0x00, 0x00, 0x09, (byte) 0x83, 0x07,
                0, 0, 0, 0, 0, 0, (byte) ("Refund".equals(transaction.transactionType) ? 0x20 : 0x00), 0x00};
        for (int i = 0; i < 6; i++) {
            command[7 + i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return command;
    }

    private static boolean isOk(byte[] response) {
        int length = response.length;
        return length >= 2 && response[length - 2] == (byte) 0x90 && response[length - 1] == 0x00;
    }

    // Every primitive tag of a response, keyed by its hex tag, read through constructed templates
    private static Map<String, byte[]> valuesOf(byte[] response) {
        Map<String, byte[]> values = new LinkedHashMap<>();
        parse(response, 0, response.length - 2, values);
        return values;
    }

    private static void parse(byte[] data, int from, int to, Map<String, byte[]> values) {
        int position = from;
        while (position < to) {
            int tagStart = position;
            boolean constructed = (data[position] & 0x20) != 0;
            if ((data[position++] & 0x1F) == 0x1F) {
                while ((data[position++] & 0x80) != 0) {
                    // later tag bytes
                }
            }
            String tag = Utils.getHexString(Arrays.copyOfRange(data, tagStart, position));
            int length = data[position++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[position++] & 0xFF);
                }
            }
            if (constructed) {
                parse(data, position, position + length, values);
            } else {
                values.put(tag, Arrays.copyOfRange(data, position, position + length));
            }
            position += length;
        }
    }
}
