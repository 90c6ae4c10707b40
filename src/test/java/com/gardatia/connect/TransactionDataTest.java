/*
 * Checks TransactionData directly, with no Android runtime. addEntries puts 9F26 in the connect
 * map and DF03 in the billing map, and a later value replaces an earlier one for the same tag.
 * clear empties both maps while the status stays.
 */
package com.gardatia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import org.junit.Test;

public class TransactionDataTest {
    @Test
    public void addEntriesSplitsConnectTagsFromOthersAndLaterValuesWin() {
        TransactionData data = new TransactionData();
        HashMap<String, byte[]> first = new HashMap<>();
        first.put("9F26", new byte[]{1});
        first.put("DF03", new byte[]{2});
        data.addEntries(first);
        HashMap<String, byte[]> second = new HashMap<>();
        second.put("9F26", new byte[]{3});
        // Only 9F26 is sent again, yet DF03 survives, so addEntries merges instead of replacing
        // the maps.
        data.addEntries(second);

        assertEquals(1, data.getConnectMap().size());
        assertArrayEquals(new byte[]{3}, data.getConnectMap().get("9F26"));
        assertEquals(1, data.getBillingMap().size());
        assertArrayEquals(new byte[]{2}, data.getBillingMap().get("DF03"));
    }

    @Test
    public void clearEmptiesBothMapsAndKeepsTheStatus() {
        TransactionData data = new TransactionData();
        HashMap<String, byte[]> tags = new HashMap<>();
        tags.put("4F", new byte[]{1});
        // One tag goes to each map, so the asserts can see clear empty both.
        tags.put("DF01", new byte[]{2});
        data.addEntries(tags);
        data.setStatus(Outcome.DECLINED);

        data.clear();

        assertTrue(data.getConnectMap().isEmpty());
        assertTrue(data.getBillingMap().isEmpty());
        assertEquals(Outcome.DECLINED, data.getStatus());
    }
}
