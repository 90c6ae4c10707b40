/*
 * Calls the instance method pinForConnect and the static pinForBilling, which takes the wrapper
 * first. It expects each to throw ClassNotFoundException, the exception ClassResolver.resolve
 * always throws, and checks only the exception's type.
 */
package com.stripe.cots.pin.ui;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The PIN entry resolves its classes by hidden names, so both entry points end at the first lookup.
@RunWith(RobolectricTestRunner.class)
public class SecurePinWrapperTest {
    private final SecurePinWrapper wrapper = new SecurePinWrapper(RuntimeEnvironment.getApplication());

    @Test
    public void bothEntryPointsReachTheClassResolver() {
        assertThrows(ClassNotFoundException.class, () -> wrapper.pinForConnect(
                "PIN", "OK", false, new byte[8], null, "978", "1", 30000, 1, null));
        assertThrows(ClassNotFoundException.class, () -> SecurePinWrapper.pinForBilling(
                wrapper, "PIN", "OK", false, new byte[8], null, "978", "1", 30000, 1, null, 0, null));
    }
}
