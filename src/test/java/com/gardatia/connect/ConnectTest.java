/*
 * Runs Connect.runTransaction against a ContactlessCard and checks the status and DF03's CVM byte
 * in six cases: amounts under and over the limit, an amount over the balance, a removed card, a
 * missing type and a missing limit. Every test shares the ByteStore entry map, which setUp clears
 * and refills with a payment type and a 5000 limit.
 */
package com.gardatia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.card.ContactlessCard;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private static final byte ONLINE_PIN = (byte) 0x80;
    /**
     * Tags put here reach Connect only if getInstance hands back this same store on every call.
     */
    private final HashMap<String, byte[]> tags = ByteStore.getInstance().getEntries();
    private Connect connect;

    @Before
    public void setUp() {
        tags.clear();
        connect = Connect.getInstance(RuntimeEnvironment.getApplication());
        tags.put("9C", new byte[]{0x00});
        tags.put("DF01", bcd(5000));
    }

    @Test
    public void anAmountUnderTheLimitCompletesWithNoCvm() {
        // 1000 is within the 5000 limit, so DF03 holds 1F, which is Cvm.CVM_NOT_REQUIRED's code.
        tags.put("9F02", bcd(1000));

        TransactionData result = connect.runTransaction(new ContactlessCard(100000, ONLINE_PIN), ByteStore.getInstance());

        assertEquals(Outcome.COMPLETED, result.getStatus());
        assertArrayEquals(new byte[]{0x1F}, result.getBillingMap().get("DF03"));
        // 4F is the AID from SELECT, while 9F26 and 9F36 come from the card's GPO answer.
        assertTrue(result.getConnectMap().keySet().containsAll(java.util.List.of("4F", "9F26", "9F36")));
    }

    @Test
    public void anAmountAboveTheLimitTakesTheCardsCvm() {
        // 10000 exceeds the limit but not the balance, so the CTQ's top bit sets DF03 to 02, which
        // is Cvm.ONLINE_PIN's code.
        tags.put("9F02", bcd(10000));

        TransactionData result = connect.runTransaction(new ContactlessCard(100000, ONLINE_PIN), ByteStore.getInstance());

        assertEquals(Outcome.COMPLETED, result.getStatus());
        assertArrayEquals(new byte[]{0x02}, result.getBillingMap().get("DF03"));
    }

    @Test
    public void anAmountAboveTheBalanceIsDeclined() {
        tags.put("9F02", bcd(1000));

        // The card answers 00 in 9F27 when the amount exceeds its balance, here 1000 against 500.
        assertEquals(Outcome.DECLINED,
                connect.runTransaction(new ContactlessCard(500, ONLINE_PIN), ByteStore.getInstance()).getStatus());
    }

    @Test
    public void noCardAsksToSelectAgainAndNoTypeAborts() {
        tags.put("9F02", bcd(1000));
        ContactlessCard removed = new ContactlessCard(100000, ONLINE_PIN);
        removed.remove();

        assertEquals(Outcome.SELECTAGAIN, connect.runTransaction(removed, ByteStore.getInstance()).getStatus());
        tags.remove("9C");
        assertEquals(Outcome.ABORTED,
                connect.runTransaction(new ContactlessCard(100000, ONLINE_PIN), ByteStore.getInstance()).getStatus());
    }

    @Test
    public void aMissingLimitGetsTheDefaultAndReturnsIt() {
        tags.remove("DF01");
        tags.put("9F02", bcd(1000));

        TransactionData result = connect.runTransaction(new ContactlessCard(100000, ONLINE_PIN), ByteStore.getInstance());

        byte[] nines = {(byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99};
        assertArrayEquals(nines, result.getBillingMap().get("DF01"));
    }

    // An amount in minor units as 6 BCD bytes
    private static byte[] bcd(long amount) {
        // Formats the amount as 12 decimal digits and reads each pair as hex, so each nibble holds
        // one digit: 5000 gives 00 00 00 00 50 00.
        String digits = String.format("%012d", amount);
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
