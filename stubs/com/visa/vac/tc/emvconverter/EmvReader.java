/*
 * Stand-in for the card SDK's EmvReader (outside code that can't be had): the reader interface the
 * kernel drives the card through.
 */
package com.visa.vac.tc.emvconverter;

import android.app.Activity;

public abstract class EmvReader {
    public abstract int getActiveInterface();

    public abstract int getInterfaceType();

    public abstract boolean isCardPresent();

    public abstract boolean start();

    public abstract byte[] sendAndReceive(byte[] command) throws Exception;

    public abstract void updateActivity(Activity activity);

    public abstract void sendCancel();

    public abstract void stop();
}
