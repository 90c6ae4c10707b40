/*
 * Collects the settings for a PIN entry, fills in default values when asked to, reads keypad and
 * text-size values from an authorization object by reflection, and passes them all to the native
 * getPin, which returns the PIN as bytes. Both public entry points pack their arguments into an
 * Object array and call dispatch, whose selector pair picks the handler. pinForBilling reaches
 * pinWithDefaults, which resolves the defaults and calls dispatch again with the pinForConnect
 * selectors to reach requestPin. The static flowState and flowSeed counters are shared by every
 * instance and call. Failures reach the caller through sneakyThrow, unwrapped to their cause when
 * there is one.
 */
package com.stripe.cots.pin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.sybelix.core.ClassResolver;
import com.sybelix.sound.Tones;
import com.stripe.cots.pin.LoggableFromNative;
import com.stripe.cots.pin.SecurePinException;
import com.stripe.cots.pin.ZKeyBoxException;
import com.whitecryption.securepin.SecurePinAssets;

import java.lang.reflect.Method;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class SecurePinWrapper extends LoggableFromNative {
    // Counters driving the opaque control-flow predicates
    private static int flowState = 0;
    private static int flowSeed = 1;

    /**
     * Used only to resolve the environment and text-scale defaults, both of which are looked up
     * with a Context.
     */
    private final Context context;

    // Chooses the implementation through an arithmetic predicate on the two selector values.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The expression reduces, bit by bit, to first + second, so third has no effect. A sum of
        // 1 selects pinWithDefaults, which reads 13 array entries, and any other sum selects
        // requestPin, which reads 11. For example, pinForBilling passes -902484492 + 902484493 =
        // 1, and pinForConnect passes 2147165153 + -2147165153 = 0.
        int firstInverted = ~first;
        return first * -432 + second * 434 + ~(~third | firstInverted | second) * 433
                + (~(~second | third) | firstInverted) * -433 + (~(first | second) | ~(third | firstInverted)) * 433
                != 1 ? requestPin(args) : pinWithDefaults(args);
    }

    public SecurePinWrapper(Context context) {
        this.context = context;

        // This runs at construction, so the assets are enabled before either entry point can reach
        // getPin. It is given the application context, not the caller's.
        SecurePinAssets.enable(context.getApplicationContext());
    }

    // Bits of defaultsMask mark the arguments that take their default value.
    private static Object pinWithDefaults(Object[] args) {
        try {
            // The entries follow pinForBilling's parameter order. Entry 11 is the defaults mask,
            // and the value at each masked index is replaced before forwarding.
            SecurePinWrapper wrapper = (SecurePinWrapper) args[0];
            String instructionText = (String) args[1];
            String confirmText = (String) args[2];
            boolean letterMode = (Boolean) args[3];
            byte[] terminalId = (byte[]) args[4];
            Object environment = args[5];
            String mcc = (String) args[6];
            String mid = (String) args[7];
            int idleTimeout = ((Number) args[8]).intValue();
            int textScale = ((Number) args[9]).intValue();
            Object authorization = args[10];
            int defaultsMask = ((Number) args[11]).intValue();
            Object marker = args[12];
            int entrySeed = flowSeed;
            int entryMasked = entrySeed & 0x13;
            int entryShifted = (entrySeed ^ 0x13 | entryMasked) << 1;
            int entryNegated = -(~entryMasked & (entrySeed | 0x13));
            int entryMixed = (entryShifted & entryNegated) + (entryShifted | entryNegated);
            flowState = entryMixed % 128;
            Throwable error;
            attempt: {
                // Resolves the environment default. When entryMixed is even, mask bit 0x10
                // decides; when it is odd, any bit in 0x4e does.
                if ((entryMixed % 2 != 0 ? 0 : 1) != 0 ? ((defaultsMask & 0x10) != 0 ? 0 : 1) != 1
                        : ((defaultsMask & 0x4e) != 0 ? 10 : 74) == 10) {
                    Context context = wrapper.context;
                    try {
                        Object[] callArgs = {context};
                        // The reflected Method is stored in ClassResolver.cache under a fixed key,
                        // so the class resolution and getMethod run only on the first call. Each
                        // key must stay tied to a single method.
                        Object method = ClassResolver.cache.get(612859497);
                        if (method == null) {
                            method = ((Class) ClassResolver.resolve((ViewConfiguration.getPressedStateDuration() >> 16) + 31,
                                    (char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 16774))
                                    .getMethod("Dashboard", Context.class);
                            ClassResolver.cache.put(612859497, method);
                        }
                        // A static call with the Context as its only argument. Its result replaces
                        // the caller's environment, which the authorization default further down
                        // then uses.
                        environment = ((Method) method).invoke(null, callArgs);
                    } catch (Throwable failure) {
                        // Leaving the labelled block skips the forwarding and goes on to the
                        // unwrapping code after it.
                        error = failure;
                        break attempt;
                    }
                    int sum = flowSeed + 76;
                    int mixed = ((sum | 0xffffffff) << 1) - ~sum;
                    flowState = mixed % 128;
                }
                if (((defaultsMask & 0x20) != 0 ? 16 : 87) != 87) {
                    int seed = flowSeed;
                    int mixed = ((seed ^ 0x4f | seed & 0x4f) << 1) - (~seed & 0x4f | seed & ~0x4f);
                    int state = mixed % 128;
                    flowState = state;
                    if ((mixed % 2 != 0 ? 0 : 1) != 1) {
                        throw null;
                    }
                    int masked = state & 0x53;
                    int shifted = (state ^ 0x53 | masked) << 1;
                    int negated = -((state | 0x53) & ~masked);
                    int next = ((shifted | negated) << 1) - (negated ^ shifted);
                    flowSeed = next % 128;
                    // With mask bit 0x20 set, the MCC is sent as an empty string.
                    mcc = "";
                }
                if (((defaultsMask & 0x40) != 0 ? 92 : 76) != 76) {
                    int seed = flowSeed;
                    int mixed = (seed & ~0x79 | ~seed & 0x79) - ~((seed & 0x79) << 1) - 1;
                    flowState = mixed % 128;
                    int shifted = (seed | 0x31) << 1;
                    int negated = -(~seed & 0x31 | seed & ~0x31);
                    int next = ((shifted | negated) << 1) - (negated ^ shifted);
                    flowState = next % 128;
                    // With mask bit 0x40 set, the MID is sent as an empty string.
                    mid = "";
                }
                if (((defaultsMask & 0x80) != 0 ? 67 : 27) != 27) {
                    int state = flowState;
                    int mixed = (state ^ 0x3d) - ~-(-((state & 0x3d) << 1)) - 1;
                    flowSeed = mixed % 128;
                    // With mask bit 0x80 set, the idle timeout becomes one minute, converted to
                    // whole milliseconds by Tones.inWholeMilliseconds.
                    idleTimeout = (int) Tones.inWholeMilliseconds(DurationKt.toDuration(1, DurationUnit.MINUTES));
                    int seed = flowSeed;
                    int combined = seed | 3;
                    int shifted = combined << 1;
                    int negated = -(~(seed & 3) & combined);
                    int next = (shifted ^ negated) + ((negated & shifted) << 1);
                    flowState = next % 128;
                }
                if (((defaultsMask & 0x100) != 0 ? 73 : 42) == 73) {
                    int seed = flowSeed;
                    int mixed = (seed & 0x35) + (seed | 0x35);
                    flowState = mixed % 128;
                    Context context = wrapper.context;
                    try {
                        Object[] callArgs = {context};
                        Object method = ClassResolver.cache.get(-507966513);
                        if (method == null) {
                            method = ((Class) ClassResolver.resolve(31 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    (char) Color.alpha(0), 16773 - (byte) KeyEvent.getModifierMetaStateMask()))
                                    .getMethod("Build", Context.class);
                            ClassResolver.cache.put(-507966513, method);
                        }
                        // With mask bit 0x100 set, the text scale is whatever the static call with
                        // the wrapper's context returns.
                        textScale = (Integer) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable failure) {
                        error = failure;
                        break attempt;
                    }
                    int nextSeed = flowSeed;
                    int xored = nextSeed ^ 7;
                    int shifted = (nextSeed & 7 | xored) << 1;
                    int negated = -xored;
                    int next = (shifted ^ negated) + ((shifted & negated) << 1);
                    flowState = next % 128;
                }
                if (((defaultsMask & 0x200) != 0 ? 0 : 1) == 0) {
                    int state = flowState;
                    int mixed = (state ^ 0x25) + ((state & 0x25) << 1);
                    flowSeed = mixed % 128;
                    // A static field value that serves as the receiver of the authorization lookup
                    // below.
                    Object provider = ((Class) ClassResolver.resolve(34 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            16694 - (android.os.Process.myPid() >> 22))).getField("Dashboard").get(null);
                    try {
                        Object[] callArgs = {environment};
                        Object method = ClassResolver.cache.get(345736948);
                        if (method == null) {
                            Class ownerClass = (Class) ClassResolver.resolve(46 - ExpandableListView.getPackedPositionGroup(0L),
                                    (char) (64192 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                    (ViewConfiguration.getEdgeSlop() >> 16) + 16728);
                            Class[] parameterTypes = new Class[1];
                            int classIndex = 51 - View.MeasureSpec.makeMeasureSpec(0, 0);
                            char classKey = (char) (TextUtils.getOffsetBefore("", 0) + 58641);
                            float minVolume = AudioTrack.getMinVolume();
                            // The single parameter type of the lookup method is itself resolved at
                            // runtime, so getMethod matches against that class.
                            parameterTypes[0] = (Class) ClassResolver.resolve(classIndex, classKey,
                                    (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16805);
                            method = ownerClass.getMethod("As", parameterTypes);
                            ClassResolver.cache.put(345736948, method);
                        }
                        // With mask bit 0x200 set, the authorization is built from environment.
                        // This block comes after the 0x10 block, so it sees the environment that
                        // was resolved there.
                        authorization = ((Method) method).invoke(provider, callArgs);
                    } catch (Throwable failure) {
                        error = failure;
                        break attempt;
                    }
                    int seed = flowSeed;
                    int next = ((seed | 0x6f) << 1) - (seed ^ 0x6f);
                    flowState = next % 128;
                }
                // Only the first 11 values are forwarded; the mask and index 12 are not.
                Object[] forwarded = new Object[11];
                forwarded[0] = wrapper;
                forwarded[1] = instructionText;
                forwarded[2] = confirmText;
                forwarded[3] = letterMode;
                forwarded[4] = terminalId;
                forwarded[5] = environment;
                forwarded[6] = mcc;
                forwarded[7] = mid;
                forwarded[8] = idleTimeout;
                forwarded[9] = textScale;
                forwarded[10] = authorization;
                // These selectors sum to 0, so dispatch sends the forwarded array to requestPin.
                byte[] pin = (byte[]) dispatch(forwarded, 2147165153, -2147165153, idleTimeout);
                int seed = flowSeed;
                int masked = seed & 0x71;
                int mixed = ((seed | 0x71) & ~masked) - ~-(-(masked << 1)) - 1;
                flowState = mixed % 128;
                return pin;
            }
            // Method.invoke wraps an exception thrown by the target in an
            // InvocationTargetException. Rethrowing its cause lets callers see the original
            // exception, such as a SecurePinException.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Passes any Throwable on, checked ones included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses its 11 array entries as given, with no defaults applied. The environment and
     * authorization objects are queried by reflection for the values getPin needs.
     */
    private static Object requestPin(Object[] args) {
        try {
            SecurePinWrapper wrapper = (SecurePinWrapper) args[0];
            String instructionText = (String) args[1];
            String confirmText = (String) args[2];
            boolean letterMode = (Boolean) args[3];
            byte[] terminalId = (byte[]) args[4];
            Object environment = args[5];
            String mcc = (String) args[6];
            String mid = (String) args[7];
            int idleTimeout = ((Number) args[8]).intValue();
            int textScale = ((Number) args[9]).intValue();
            Object authorization = args[10];
            int entrySeed = flowSeed;
            int entryXored = entrySeed ^ 0x4d;
            int entryShifted = (entrySeed & 0x4d | entryXored) << 1;
            int entryNegated = -entryXored;
            int entryMixed = (entryShifted & entryNegated) + (entryShifted | entryNegated);
            flowState = entryMixed % 128;
            Throwable error;
            attempt: {
                int environmentCode;
                try {
                    Object method = ClassResolver.cache.get(1408525885);
                    if (method == null) {
                        int classIndex = 51 - View.MeasureSpec.getMode(0);
                        char classKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 58642);
                        double quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ClassResolver.resolve(classIndex, classKey,
                                16805 - (quartDegrees > 0.0 ? 1 : quartDegrees == 0.0 ? 0 : -1)))
                                .getMethod("Billing", null);
                        ClassResolver.cache.put(1408525885, method);
                    }
                    // This is an instance call with no arguments, so environment must not be null.
                    // With a null receiver, invoke throws NullPointerException, which has no cause
                    // and is rethrown as it is.
                    environmentCode = (Integer) ((Method) method).invoke(environment, null);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                // Two int values read from the authorization object, in this order, which getPin
                // receives as its keyboard array.
                int[] keyboard = new int[2];
                int keyboardValue0;
                try {
                    Object method = ClassResolver.cache.get(-890923347);
                    if (method == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class) ClassResolver.resolve(34
                                - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) View.combineMeasuredStates(0, 0),
                                ExpandableListView.getPackedPositionChild(0L) + 16695)).getMethod("Dashboard", null);
                        ClassResolver.cache.put(-890923347, method);
                    }
                    keyboardValue0 = (Integer) ((Method) method).invoke(authorization, null);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                keyboard[0] = keyboardValue0;
                int keyboardValue1;
                try {
                    Object method = ClassResolver.cache.get(1413509780);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        float complexToFloat1 = TypedValue.complexToFloat(0);
                        method = ((Class) ClassResolver.resolve(35
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                16694 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1)))
                                .getMethod("Billing", null);
                        ClassResolver.cache.put(1413509780, method);
                    }
                    keyboardValue1 = (Integer) ((Method) method).invoke(authorization, null);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                keyboard[1] = keyboardValue1;
                // Two float values read from the authorization object in fixed order, passed to
                // getPin as textSizes.
                float[] textSizes = new float[2];
                float textSize0;
                try {
                    Object method = ClassResolver.cache.get(-1060778691);
                    if (method == null) {
                        int classIndex = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 34;
                        char classKey = (char) ExpandableListView.getPackedPositionType(0L);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = ((Class) ClassResolver.resolve(classIndex, classKey,
                                16695 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                                .getMethod("As", null);
                        ClassResolver.cache.put(-1060778691, method);
                    }
                    textSize0 = (Float) ((Method) method).invoke(authorization, null);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                textSizes[0] = textSize0;
                float textSize1;
                try {
                    Object method = ClassResolver.cache.get(-993728189);
                    if (method == null) {
                        method = ((Class) ClassResolver.resolve(Color.argb(0, 0, 0, 0) + 34,
                                (char) Drawable.resolveOpacity(0, 0),
                                16694 - (ViewConfiguration.getLongPressTimeout() >> 16))).getMethod("Connect", null);
                        ClassResolver.cache.put(-993728189, method);
                    }
                    textSize1 = (Float) ((Method) method).invoke(authorization, null);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                textSizes[1] = textSize1;
                // The order here differs from the array layout (for example mid comes second and
                // mcc fifth), and it must match the native getPin signature.
                byte[] pin = wrapper.getPin(environmentCode, mid, instructionText, confirmText, mcc, idleTimeout,
                        letterMode, terminalId, textScale, keyboard, textSizes);
                int state = flowState;
                int mixed = (state & ~9 | 9 & ~state) - ~((state & 9) << 1) - 1;
                flowSeed = mixed % 128;
                if ((mixed % 2 == 0 ? 52 : 7) != 7) {
                    int trap = 87 / 0;
                }
                return pin;
            }
            // The same unwrapping as in pinWithDefaults: a reflective failure surfaces as its
            // cause when it has one.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Its selectors sum to 1, so the call goes to pinWithDefaults. In defaultsMask, bits 0x20,
     * 0x40, 0x80, 0x100 and 0x200 replace the MCC, MID, idle timeout, text scale and authorization
     * with defaults. The environment default depends on bit 0x10 or on the bits in 0x4e.
     */
    public static byte[] pinForBilling(
            SecurePinWrapper securePinWrapper,
            String instructionText,
            String confirmText,
            boolean letterMode,
            byte[] terminalId,
            Enum environment,
            String mcc,
            String mid,
            int idleTimeout,
            int textScale,
            Object authorization,
            int defaultsMask,
            Object marker) throws SecurePinException, ZKeyBoxException {
        return (byte[]) dispatch(new Object[]{securePinWrapper, instructionText, confirmText, letterMode, terminalId,
                environment, mcc, mid, idleTimeout, textScale, authorization, defaultsMask, marker},
                -902484492, 902484493, idleTimeout);
    }

    /**
     * Its selectors sum to 0, so the call goes straight to requestPin, and every argument is used
     * as given.
     */
    public final byte[] pinForConnect(
            String instructionText,
            String confirmText,
            boolean letterMode,
            byte[] terminalId,
            Enum environment,
            String mcc,
            String mid,
            int idleTimeout,
            int textScale,
            Object authorization) throws SecurePinException, ZKeyBoxException {
        return (byte[]) dispatch(new Object[]{this, instructionText, confirmText, letterMode, terminalId,
                environment, mcc, mid, idleTimeout, textScale, authorization},
                2147165153, -2147165153, idleTimeout);
    }

    /**
     * Bound to native code by its Java signature, so changing a parameter's type or position
     * breaks that binding.
     */
    private final native byte[] getPin(
            int environmentCode,
            String mid,
            String instructionText,
            String confirmText,
            String mcc,
            int idleTimeout,
            boolean letterMode,
            byte[] terminalId,
            int textScale,
            int[] keyboard,
            float[] textSizes) throws SecurePinException, ZKeyBoxException;

    /**
     * Because of erasure the cast to T is unchecked and does nothing at runtime, so a checked
     * Throwable is rethrown without being declared. The RuntimeException return type only lets
     * callers write "throw sneakyThrow(...)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
