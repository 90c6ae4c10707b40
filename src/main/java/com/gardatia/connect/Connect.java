/*
 * Runs a card transaction through the VACThinClient SDK and returns the outcome as a
 * TransactionData. getInstance creates one shared Connect, and its constructor initialises the SDK
 * and fills sdkBytes. runTransaction stores the given CardReader, builds a Transaction from the
 * ByteStore entries, and starts it with a CardEmvReader. That reader forwards each command to the
 * CardReader and records the command and the response in the shared result. When the SDK returns,
 * the result takes the transaction's result TLVs, a CVM code mapped through cvmMap and a status
 * mapped through statusMap. On an exception, runTransaction replaces the result with an ABORTED
 * one and invokes a Throwable method, named by a string from decodeString, on the error.
 */
package com.gardatia.connect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.gardatia.decode.DecodeState;
import com.gardatia.loader.ClassCache;
import com.visa.vac.tc.VACThinClient;
import com.visa.vac.tc.emvconverter.EmvReader;
import com.visa.vac.tc.emvconverter.Transaction;
import com.visa.vac.tc.emvconverter.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Connect {
    /**
     * Filled by the constructor with one entry: the SdkData bytes under a key produced by
     * Utils.shortToString.
     */
    private static HashMap<String, byte[]> sdkBytes;
    /**
     * seed, offsetSeed, keyLength and keyBytes are set by initKeys and read only by decodeString;
     * seed and offsetSeed are XORed with a long constant before use.
     */
    private static int seed;
    private static short[] keyShorts;
    private static int offsetSeed;
    private static byte[] keyBytes;
    private static int keyLength;
    // Branch counters driving the opaque checks below
    private static int flowState;
    private static int flowCounter;
    private static final String TAG = "Connect";
    /**
     * Context from the first getInstance call, later passed to startTransaction.
     */
    private static Context appContext;
    private static Connect instance;
    /**
     * One TransactionData per runTransaction call, reached by CardEmvReader through currentResult
     * while the SDK is running.
     */
    private static TransactionData result;
    /**
     * Maps the SDK's finalStatus strings to Outcome; TERMINATED becomes ABORTED and TRYAGAIN
     * becomes SELECTAGAIN. A status not listed here gives null from get.
     */
    private static HashMap<String, Outcome> statusMap;
    /**
     * Maps transaction.cvm names to Cvm. A name not listed here makes get return null, so getCode
     * throws a NullPointerException and the run ends ABORTED.
     */
    private static HashMap<String, Cvm> cvmMap;
    /**
     * Set by runTransaction before the SDK starts and read by CardEmvReader through cardReaderOf.
     */
    private CardReader cardReader;

    static {
        // Runs once at class load, before any decodeString call can read the key fields.
        initKeys();
        flowState = 0;
        flowCounter = 1;
        appContext = null;
        instance = null;
        result = null;
        statusMap = new HashMap<String, Outcome>() {
            {
                put("COMPLETED", Outcome.COMPLETED);
                put("TERMINATED", Outcome.ABORTED);
                put("DECLINED", Outcome.DECLINED);
                put("TRYAGAIN", Outcome.SELECTAGAIN);
                put("TRYNEXT", Outcome.TRYNEXT);
            }
        };
        cvmMap = new HashMap<String, Cvm>() {
            {
                put("CVMNotRequired", Cvm.CVM_NOT_REQUIRED);
                put("CVMSignature", Cvm.SIGNATURE);
                put("CVMOnlinePIN", Cvm.ONLINE_PIN);
                put("CVMDeclined", Cvm.CVM_DECLINED);
            }
        };
        // With flowCounter at 1, next is 38 and flowState becomes 38.
        int next = flowCounter + 37;
        flowState = next % 128;
        if ((next % 2 != 0 ? 66 : 61) == 66) {
            throw null;
        }
    }

    /**
     * Static accessor so the inner CardEmvReader reads the current result; the counter updates do
     * not change the value returned.
     */
    static TransactionData currentResult() {
        int counter = flowCounter;
        int next = counter + 11;
        flowState = next % 128;
        TransactionData current = result;
        int second = counter + 101;
        flowState = second % 128;
        return current;
    }

    /**
     * Gives CardEmvReader the reader held by a given Connect instance.
     */
    static CardReader cardReaderOf(Connect connect) {
        int counter = flowCounter;
        int next = counter + 41;
        flowState = next % 128;
        int marker = next % 2 != 0 ? 48 : 59;
        CardReader reader = connect.cardReader;
        if (marker == 48) {
            throw null;
        }
        counter += 69;
        flowState = counter % 128;
        return reader;
    }

    /**
     * Initialises the SDK with two empty strings and null, then records the SdkData bytes; any
     * exception from either step goes to the catch below.
     */
    private Connect(Context context) {
        appContext = context;
        try {
            VACThinClient.getInstance().init(context, "", "", null);
            (sdkBytes = new HashMap<>()).put(Utils.shortToString((short) -8446), SdkData.getBytes());
        } catch (Exception e) {
            try {
                // Each argument combines a constant with the sign (-1, 0 or 1) of a platform
                // reading or a platform value shifted right by 16 bits.
                byte mask = (byte) (TextUtils.getOffsetBefore("", 0) - 62);
                long uptimeMillis = SystemClock.uptimeMillis();
                int start = 264283405 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                float minVolume = AudioTrack.getMinVolume();
                int keyPosition = -759045033 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                int maxLength = -23 - (ViewConfiguration.getPressedStateDuration() >> 16);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                short shift = (short) (-57 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
                Object[] out = new Object[1];
                decodeString(mask, start, keyPosition, maxLength, shift, out);
                // Looks up a public no-argument Throwable method by the decoded name and invokes
                // it on the caught exception.
                Throwable.class.getMethod((String) out[0], null).invoke(e, null);
            } catch (Throwable e1) {
                // Method.invoke wraps an exception from the target in InvocationTargetException,
                // so the cause is rethrown first; sneakyThrow lets checked throwables escape a
                // constructor that declares none.
                Throwable cause = e1.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e1);
            }
        }
    }

    /**
     * Creates the singleton on first use; the context passed to later calls is ignored.
     */
    public static Connect getInstance(Context context) {
        int next = flowState + 15;
        flowCounter = next % 128;
        int parity = next % 2;
        created: {
            if ((parity == 0 ? 1 : 0) != 1) {
                if (instance != null) {
                    break created;
                }
            } else {
                Connect current = instance;
                int trap = 50 / 0;
                if (current != null) {
                    break created;
                }
            }
            instance = new Connect(context);
        }
        // Returns the single shared instance whether it was just created or already existed.
        Connect current = instance;
        int second = flowCounter + 35;
        flowState = second % 128;
        if ((second % 2 != 0 ? 1 : 0) == 1) {
            throw null;
        }
        return current;
    }

    /**
     * Tags are read from the ByteStore singleton. Returns the shared result, which is either
     * filled from the transaction or marked ABORTED after an exception.
     */
    public TransactionData runTransaction(CardReader cardReader, ByteStore byteStore) {
        // Clears SDK state from any earlier run; the call is repeated before returning.
        VACThinClient.getInstance().clearInternalData();
        // Must be set before startTransaction, because CardEmvReader reaches the reader through
        // cardReaderOf during the transaction.
        this.cardReader = cardReader;
        HashMap<String, byte[]> tags = ByteStore.getInstance().getEntries();
        (result = new TransactionData()).clear();
        // The labelled blocks route control: breaking out of done is success, breaking out of
        // failed carries the exception in error, and noCvm leaves cvmTlv null.
        done: {
            Exception error;
            failed: {
                Transaction transaction;
                String cvmTag;
                byte[] cvmTlv;
                cvmReady: {
                    noCvm: {
                        try {
                            transaction = new Transaction();
                            transaction.amount = Utils.getHexString(tags.get(Utils.shortToString((short) -24830)));
                            // Null when the type tag is absent, empty or has a first byte other
                            // than 0 or 32.
                            transaction.transactionType = transactionTypeOf(tags);
                            transaction.emvReader = new CardEmvReader();
                            // When this tag is absent, a fixed six-byte default is written into
                            // the entries before they are handed to the SDK.
                            if (tags.get(Utils.shortToString((short) -8447)) == null) {
                                tags.put(Utils.shortToString((short) -8447),
                                        new byte[]{-103, -103, -103, -103, -103, -103});
                            }
                            // The SDK receives the tags as an ArrayMap. transaction.cvm and
                            // finalStatus are read right after this call, so they must be set when
                            // it returns.
                            VACThinClient.getInstance().startTransaction(appContext, transaction, new TransactionListener(), toArrayMap(tags));
                            cvmTag = Utils.shortToString((short) -8445);
                            // With no CVM chosen, cvmTlv stays null and a null value is stored
                            // under the CVM tag.
                            if ((transaction.cvm == null ? 1 : 0) == 1) {
                                break noCvm;
                            }
                            // One-byte value holding the Cvm code for the chosen method.
                            cvmTlv = new byte[]{cvmMap.get(transaction.cvm).getCode()};
                        } catch (Exception e1) {
                            error = e1;
                            break failed;
                        }
                        int next = flowState + 117;
                        flowCounter = next % 128;
                        break cvmReady;
                    }
                    int next = flowState + 87;
                    flowCounter = next % 128;
                    cvmTlv = null;
                }
                try {
                    // The CVM tag is always present in resultTlv, either with a one-byte value or
                    // with null.
                    transaction.resultTlv.put(cvmTag, cvmTlv);
                    String defaultTag = Utils.shortToString((short) -8447);
                    // Copies this tag from the ByteStore into the results, so the six-byte default
                    // shows up there when the tag was missing.
                    transaction.resultTlv.put(defaultTag, ByteStore.getInstance().getEntries().get(defaultTag));
                    result.addEntries(transaction.resultTlv);
                    // An unknown finalStatus passes null to setStatus.
                    result.setStatus(statusMap.get(transaction.finalStatus));
                    break done;
                } catch (Exception e1) {
                    error = e1;
                }
            }
            (result = new TransactionData()).setStatus(Outcome.ABORTED);
            try {
                // Color.rgb(0, 0, 0) is -16777216, so mask is -62, the same mask the constructor
                // passes.
                byte mask = (byte) (-16777278 - Color.rgb(0, 0, 0));
                int start = 264283406 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                int keyPosition = TextUtils.indexOf("", "", 0, 0) - 759045033;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int maxLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 24;
                short shift = (short) (TextUtils.indexOf("", '0', 0, 0) - 56);
                Object[] out = new Object[1];
                decodeString(mask, start, keyPosition, maxLength, shift, out);
                // Same reflective call as in the constructor, now on the transaction error; if it
                // returns normally, the ABORTED result is returned.
                Throwable.class.getMethod((String) out[0], null).invoke(error, null);
            } catch (Throwable e1) {
                // The cause is rethrown in preference to the reflection wrapper.
                Throwable cause = e1.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e1);
            }
        }
        // Runs on both paths that return a result, so SDK data is cleared after every completed
        // call.
        VACThinClient.getInstance().clearInternalData();
        return result;
    }

    // Decodes an obfuscated string and stores it in out[0]
    private static void decodeString(byte mask, int start, int keyPosition, int maxLength, short shift, Object[] out) {
        // Carries the decoding cursor: position in the key table, loop index, and the previous and
        // current characters.
        DecodeState state = new DecodeState();
        StringBuilder builder = new StringBuilder();
        int offset = Connect.offsetSeed;
        Throwable error;
        decode: {
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = offset;
                args[0] = maxLength;
                // ClassCache.methods stores each reflective Method under an int id, so loadClass
                // and getMethod run only on first use. Id 803289168 is shared with the lookup
                // further down, so either site can fill it.
                Object method = ClassCache.methods.get(803289168);
                if (method == null) {
                    method = ((Class) ClassCache.loadClass(Drawable.resolveOpacity(0, 0) + 31,
                            (char) ((ViewConfiguration.getTapTimeout() >> 16) + 49617),
                            23553 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("w", int.class, int.class);
                    ClassCache.methods.put(803289168, method);
                }
                // Length comes from w(maxLength, offsetSeed). A result of -1 switches to the table
                // path, where the length is read from the key table instead.
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e1) {
                error = e1;
                break decode;
            }
            int tableFlag;
            // tableFlag also adds one to the starting position computed later.
            if (length == -1) {
                tableFlag = 1;
            } else {
                tableFlag = 0;
            }
            if (tableFlag != 0) {
                // Runs every key byte through method v into a new array; keyBytes itself is left
                // unchanged.
                byte[] bytes = Connect.keyBytes;
                if (bytes != null) {
                    int count = bytes.length;
                    byte[] decoded = new byte[count];
                    for (int j = 0; j < count; j++) {
                        byte value = bytes[j];
                        byte converted;
                        try {
                            Object[] args = {(int) value};
                            Object method = ClassCache.methods.get(-61250080);
                            if (method == null) {
                                method = ((Class) ClassCache.loadClass((ViewConfiguration.getJumpTapTimeout()
                                        >> 16) + 20, (char) View.resolveSize(0, 0),
                                        35090 - TextUtils.lastIndexOf("", '0', 0))).getMethod("v", int.class);
                                ClassCache.methods.put(-61250080, method);
                            }
                            converted = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break decode;
                        }
                        decoded[j] = converted;
                    }
                    bytes = decoded;
                }
                // bytes is non-null exactly when keyBytes is, so the keyShorts branch is taken
                // only when keyBytes is null.
                if (bytes != null) {
                    byte[] table = Connect.keyBytes;
                    int seedValue = Connect.seed;
                    int index;
                    try {
                        Object[] args = new Object[2];
                        args[1] = seedValue;
                        args[0] = start;
                        Object method = ClassCache.methods.get(803289168);
                        if (method == null) {
                            int classId = 31 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            char classKey = (char) (49617 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            method = ((Class) ClassCache.loadClass(classId, classKey,
                                    23552
                                    - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)))
                                    .getMethod("w", int.class, int.class);
                            ClassCache.methods.put(803289168, method);
                        }
                        // Index into the key table is w(start, seed).
                        index = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        error = e1;
                        break decode;
                    }
                    // Table entry plus offsetSeed, each XORed with the constant; the byte cast
                    // keeps the length between -128 and 127.
                    length = (byte) ((byte) (int) (table[index] ^ 0x1ef7d0b33970091fL)
                            + (int) (Connect.offsetSeed ^ 0x1ef7d0b33970091fL));
                } else {
                    length = (short) ((short) (int) (keyShorts[start + (int) (Connect.seed ^ 0x1ef7d0b33970091fL)]
                            ^ 0x1ef7d0b33970091fL) + (int) (Connect.offsetSeed ^ 0x1ef7d0b33970091fL));
                }
            }
            // A length of zero or less skips decoding, and out[0] receives an empty string.
            if (length > 0) {
                // Starting table position; the loop below reads from here downward, one entry per
                // character.
                state.position = start + length - 2 + (int) (Connect.seed ^ 0x1ef7d0b33970091fL) + tableFlag;
                int keyLengthValue = Connect.keyLength;
                Object appended;
                try {
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = keyLengthValue;
                    args[1] = keyPosition;
                    args[0] = state;
                    Object method = ClassCache.methods.get(58648080);
                    if (method == null) {
                        method = ((Class) ClassCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 18,
                                (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 29842),
                                30238 - Color.argb(0, 0, 0, 0)))
                                .getMethod("B", Object.class, int.class, int.class, Object.class);
                        ClassCache.methods.put(58648080, method);
                    }
                    // B gets the state and the builder. Its return is used as the builder, and
                    // state.current is appended after it, so B must leave the first character in
                    // state.current.
                    appended = ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    error = e1;
                    break decode;
                }
                ((StringBuilder) appended).append(state.current);
                state.previous = state.current;
                byte[] bytes = Connect.keyBytes;
                if (bytes != null) {
                    int count = bytes.length;
                    byte[] decoded = new byte[count];
                    for (int j = 0; j < count; j++) {
                        decoded[j] = (byte) (int) (bytes[j] ^ 0x1ef7d0b33970091fL);
                    }
                    bytes = decoded;
                }
                // useBytes is 1 whenever keyBytes is non-null.
                int useBytes = bytes != null ? 1 : 0;
                state.index = 1;
                // Adds length - 1 characters after the first, so the string has length characters.
                // Each one is the previous character plus ((table value + shift) XOR mask).
                while (state.index < length) {
                    if (useBytes != 0) {
                        byte value = (byte) (int) (Connect.keyBytes[state.position--] ^ 0x1ef7d0b33970091fL);
                        state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                    } else {
                        short value = (short) (int) (keyShorts[state.position--] ^ 0x1ef7d0b33970091fL);
                        state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                    }
                    builder.append(state.current);
                    state.previous = state.current;
                    state.index++;
                }
            }
            // The result is passed back through out[0], not as a return value.
            out[0] = builder.toString();
            return;
        }
        // Failures from reflective calls are rethrown through their cause when one exists.
        Throwable cause = error.getCause();
        if (cause != null) {
            throw sneakyThrow(cause);
        }
        throw sneakyThrow(error);
    }

    /**
     * A first byte of 0 gives "Payment" and 32 gives "Refund". A missing or empty value, or any
     * other first byte, gives null.
     */
    private String transactionTypeOf(HashMap<String, byte[]> tags) {
        int counter = flowCounter;
        int next = counter + 1;
        flowState = next % 128;
        byte[] value = tags.get(Utils.shortToString((short) 156));
        if ((value == null ? 0 : 1) == 0) {
            int branch = flowCounter + 73;
            flowState = branch % 128;
            // Retries the lookup with the key passed through Utils.trimLeadingZero.
            value = tags.get(Utils.trimLeadingZero(Utils.shortToString(branch % 2 != 0 ? (short) 21017 : (short) 156)));
        }
        String type = null;
        // The null check comes first, so value.length is read only on a non-null array.
        if ((value != null ? 0 : 1) != 0 || value.length <= 0) {
            int branch = flowCounter + 49;
            flowState = branch % 128;
            return null;
        }
        byte first = value[0];
        if (first != 0) {
            if (first == 32) {
                type = "Refund";
            }
        } else {
            type = "Payment";
        }
        return type;
    }

    /**
     * Copies every tag into the ArrayMap form startTransaction expects; keys and byte arrays are
     * the same objects as in the source map.
     */
    private ArrayMap<Object, Object> toArrayMap(HashMap<String, byte[]> tags) {
        ArrayMap<Object, Object> map = new ArrayMap<>();
        Iterator<Map.Entry<String, byte[]>> iterator = tags.entrySet().iterator();
        // The loop runs while iterator.hasNext() is true.
        while ((iterator.hasNext() ? 50 : 97) != 97) {
            int next = flowCounter + 47;
            flowState = next % 128;
            Map.Entry<String, byte[]> entry = iterator.next();
            map.put(entry.getKey(), entry.getValue());
        }
        int next = flowState + 93;
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 17 : 45) == 17) {
            ((Connect) null).hashCode();
            throw null;
        }
        return map;
    }

    /**
     * Fixed key material for decodeString: two int seeds, a length value and a 15-byte table.
     */
    static void initKeys() {
        seed = -917548051;
        offsetSeed = 963643705;
        keyLength = 340661510;
        keyBytes = new byte[]{-26, -26, 121, 10, 123, 28, -26, 119, 3, 73, -30, 31, 113, -26, 31};
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable passes unchecked. The declared return
        // type lets callers write throw sneakyThrow(...) so the compiler treats the path as ended.
        throw (T) thrown;
    }

    /**
     * EmvReader handed to the SDK for one run. It reports interface 1, asks the CardReader whether
     * a card is present, and forwards each command to the reader while logging both sides.
     */
    final class CardEmvReader extends EmvReader {
        /**
         * Static counters, so every CardEmvReader instance shares them.
         */
        private static int activeState;
        private static int counter = 1;

        @Override
        public final int getActiveInterface() {
            // Only the counters change; the interface value reported is 1.
            int next = activeState + 13;
            int wrapped = counter = next % 128;
            int second = wrapped + 53;
            activeState = second % 128;
            return 1;
        }

        @Override
        public final int getInterfaceType() {
            int state = activeState;
            int next = state + 17;
            counter = next % 128;
            int second = state + 59;
            counter = second % 128;
            if ((second % 2 == 0 ? 98 : 81) != 98) {
                return 1;
            }
            int trap = 32 / 0;
            return 1;
        }

        @Override
        public final boolean isCardPresent() {
            int next = activeState + 7;
            counter = next % 128;
            int odd = next % 2 == 0 ? 0 : 1;
            CardReader reader = Connect.cardReaderOf(Connect.this);
            if (odd == 0) {
                reader.isCardPresent();
                throw null;
            }
            // Card presence comes straight from the reader stored by the latest runTransaction.
            boolean cardPresent = reader.isCardPresent();
            int second = counter + 97;
            activeState = second % 128;
            return cardPresent;
        }

        @Override
        public final boolean start() {
            int state = activeState;
            int next = state + 69;
            counter = next % 128;
            int second = state + 69;
            counter = second % 128;
            if ((second % 2 == 0 ? 0 : 1) != 1) {
                ((CardEmvReader) null).hashCode();
                throw null;
            }
            // Reports a successful start without contacting the reader.
            return true;
        }

        @Override
        public final byte[] sendAndReceive(byte[] command) throws Exception {
            int next = activeState + 73;
            counter = next % 128;
            int parity = next % 2;
            if ((parity == 0 ? 1 : 0) != 1) {
                // The command is stored with setStripe and the reader's response with setSdkData,
                // both on the result current at the time of the call. An exception from transceive
                // propagates to the SDK.
                Connect.currentResult().setStripe(command);
                byte[] response = Connect.cardReaderOf(Connect.this).transceive(command);
                Connect.currentResult().setSdkData(response);
                int second = counter + 91;
                activeState = second % 128;
                if ((second % 2 == 0 ? 1 : 0) != 1) {
                    ((CardEmvReader) null).hashCode();
                    throw null;
                }
                return response;
            }
            Connect.currentResult().setStripe(command);
            byte[] response = Connect.cardReaderOf(Connect.this).transceive(command);
            Connect.currentResult().setSdkData(response);
            ((CardEmvReader) null).hashCode();
            throw null;
        }

        @Override
        public final void updateActivity(Activity activity) {
            // Only the counters change; the activity is not used.
            int next = counter + 39;
            activeState = next % 128;
            if ((next % 2 != 0 ? 53 : 67) == 53) {
                ((CardEmvReader) null).hashCode();
                throw null;
            }
        }

        @Override
        public final void sendCancel() {
            // Cancellation is not passed on to the CardReader.
            int next = counter + 17;
            activeState = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 0) {
                ((CardEmvReader) null).hashCode();
                throw null;
            }
        }

        @Override
        public final void stop() {
            // Stopping does nothing beyond the counter update.
            int next = activeState + 97;
            counter = next % 128;
        }
    }

    /**
     * Callback passed to startTransaction. Its methods only update the counters, so runTransaction
     * reads the outcome from the Transaction fields, not from these callbacks.
     */
    final class TransactionListener implements VACThinClient.TransactionCallback {
        private static int activeState;
        private static int counter = 1;

        @Override
        public final void onCVM(int code, Transaction transaction) {
            int next = counter + 33;
            activeState = next % 128;
        }

        @Override
        public final void onFailure(int code, Transaction transaction) {
            int next = counter + 39;
            activeState = next % 128;
        }

        @Override
        public final void onProgress(int code, Transaction transaction) {
            int next = activeState + 25;
            counter = next % 128;
            if ((next % 2 == 0 ? 1 : 0) != 0) {
                ((TransactionListener) null).hashCode();
                throw null;
            }
        }

        @Override
        public final void onComplete(int code, Transaction transaction) {
            int next = counter + 53;
            activeState = next % 128;
            if ((next % 2 != 0 ? 44 : 0) != 0) {
                ((TransactionListener) null).hashCode();
                throw null;
            }
        }
    }
}
