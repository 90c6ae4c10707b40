/*
 * Stand-in for a contactless payment card (a device). It answers SELECT PPSE with an FCI naming one
 * AID, SELECT of that AID, and GET PROCESSING OPTIONS with a cryptogram decision from its balance,
 * an application transaction counter, an application cryptogram derived from the GPO data and the
 * counter, and its CTQ. Anything else gets 6D00. It can be taken away.
 */
package standin.card;

import com.gardatia.connect.CardReader;
import com.visa.vac.tc.emvconverter.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class ContactlessCard implements CardReader {
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10};
    private final long balance;
    private final byte ctq;
    private boolean present = true;
    private int counter;

    // balance in minor units; ctq is the first byte of the card's transaction qualifiers (9F6C)
    public ContactlessCard(long balance, byte ctq) {
        this.balance = balance;
        this.ctq = ctq;
    }

    public void remove() {
        present = false;
    }

    @Override
    public boolean isCardPresent() {
        return present;
    }

    @Override
    public byte[] transceive(byte[] command) throws IOException {
        if (!present) {
            throw new IOException("card removed");
        }
        byte[] data = command.length > 5 ? Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)) : new byte[0];
        if (command[0] == 0x00 && command[1] == (byte) 0xA4) {
            if (Arrays.equals(data, PPSE)) {
                byte[] directory = Utils.toTlv("BF0C", Utils.toTlv("61", Utils.toTlv("4F", AID)));
                return answer(Utils.toTlv("6F", concat(Utils.toTlv("84", PPSE), Utils.toTlv("A5", directory))), 0x9000);
            }
            return answer(new byte[0], Arrays.equals(data, AID) ? 0x9000 : 0x6A82);
        }
        if (command[0] == (byte) 0x80 && command[1] == (byte) 0xA8) {
            counter++;
            long amount = Long.parseLong(Utils.getHexString(Arrays.copyOfRange(data, 2, 8)));
            // Only the counter's low 16 bits are sent, so it wraps after 65535, whereas a real EMV
            // card blocks at its counter limit.
            byte[] atc = {(byte) (counter >> 8), (byte) counter};
            byte[] template = concat(
                    Utils.toTlv("9F27", new byte[]{(byte) (amount <= balance ? 0x80 : 0x00)}),
                    Utils.toTlv("9F36", atc),
                    Utils.toTlv("9F26", cryptogram(data, atc)),
                    Utils.toTlv("9F6C", new byte[]{ctq, 0x00}));
            return answer(Utils.toTlv("77", template), 0x9000);
        }
        return answer(new byte[0], 0x6D00);
    }

    /**
     * A real EMV card computes its application cryptogram with a secret card key. This one takes
     * the first 8 bytes of a keyless SHA-256 over the GPO data and the counter.
     */
    private static byte[] cryptogram(byte[] data, byte[] atc) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);
            return Arrays.copyOf(digest.digest(atc), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] answer(byte[] body, int statusWord) {
        return concat(body, new byte[]{(byte) (statusWord >> 8), (byte) statusWord});
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
