/*
 * Calls each feature once under Robolectric and prints the results rather than asserting them. The
 * three transactions share one card and the ByteStore's live entry map, so each one builds on the
 * tags the one before left. After them, it splits tags through TransactionData, makes a tone and
 * parses one config entry twice.
 */
import android.content.Context;
import android.media.AudioManager;

import com.app.strings.ConfigEntry;
import com.gardatia.connect.ByteStore;
import com.gardatia.connect.Connect;
import com.gardatia.connect.TransactionData;
import com.google.gson.Gson;
import com.sybelix.sound.Tone;
import com.sybelix.sound.ToneGenerator;
import com.visa.vac.tc.emvconverter.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.card.ContactlessCard;

// Plays the library caller's part for each feature and prints what comes back.
// Run it with: mvn -B test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Connect connect = Connect.getInstance(context);
        ByteStore store = ByteStore.getInstance();
        HashMap<String, byte[]> tags = store.getEntries();
        // A CTQ first byte of 80, which ConnectTest expects to give online PIN once the amount is
        // above the limit.
        ContactlessCard card = new ContactlessCard(100000, (byte) 0x80);

        // Six BCD bytes ending 12 50 make an amount of 1250, and 9C 00 marks a payment.
        tags.put("9F02", new byte[]{0, 0, 0, 0, 0x12, 0x50});
        tags.put("9C", new byte[]{0x00});
        TransactionData small = connect.runTransaction(card, store);
        System.out.println("small payment: " + small.getStatus() + ", connect tags " + hex(small.getConnectMap())
                + ", other tags " + hex(small.getBillingMap()));

        // The limit is 5000 and the amount is 10000, so the amount now exceeds the limit and DF03
        // shows the card's CVM choice.
        tags.put("DF01", new byte[]{0, 0, 0, 0, 0x50, 0x00});
        tags.put("9F02", new byte[]{0, 0, 0, 0x01, 0x00, 0x00});
        TransactionData large = connect.runTransaction(card, store);
        System.out.println("payment above the limit: " + large.getStatus() + ", CVM tag "
                + Utils.getHexString(large.getBillingMap().get("DF03")));

        // With no 9C the transaction has no type, and ConnectTest expects ABORTED for that case.
        tags.remove("9C");
        System.out.println("payment with no type: " + connect.runTransaction(card, store).getStatus());

        TransactionData data = TransactionData.getInstance();
        HashMap<String, byte[]> entries = new HashMap<>();
        entries.put("9F36", new byte[]{0x00, 0x07});
        entries.put("5F2A", new byte[]{0x09, 0x78});
        data.addEntries(entries);
        System.out.println("TransactionData: connect map " + hex(data.getConnectMap())
                + ", other map " + hex(data.getBillingMap()));

        ToneGenerator generator = new ToneGenerator((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // toDuration yields the raw long that generateTone takes. At 44100 Hz mono 16-bit, 100 ms
        // gives 4410 samples, which is 8820 bytes.
        Tone tone = generator.generateTone(DurationKt.toDuration(100, DurationUnit.MILLISECONDS), 440.0, 0.5f);
        System.out.println("tone: " + tone.getPcm().length + " PCM bytes at " + tone.getFormat().getSampleRate() + " Hz");

        String json = "{\"name\":\"tip\",\"tag\":\"DF10\",\"implementations\":[{\"name\":\"a\",\"value\":\"1\"}],"
                + "\"value\":\"on\",\"remove\":false}";
        ConfigEntry first = new Gson().fromJson(json, ConfigEntry.class);
        ConfigEntry second = new Gson().fromJson(json, ConfigEntry.class);
        // Gson builds two distinct objects, so true here means ConfigEntry compares by field
        // values, its Implementation list included.
        System.out.println("config entries from the same JSON equal: " + first.equals(second));
    }

    /**
     * Copies the map into a TreeMap so tags print sorted, each value as upper-case hex and a null
     * value as the word null.
     */
    private static String hex(Map<String, byte[]> map) {
        Map<String, String> shown = new TreeMap<>();
        map.forEach((tag, value) -> shown.put(tag, value == null ? "null" : Utils.getHexString(value)));
        return shown.toString();
    }
}
