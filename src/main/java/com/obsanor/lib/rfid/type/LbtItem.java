/*
 * Holds one slot number together with a flag saying whether that slot is in use.
 */
package com.obsanor.lib.rfid.type;

import java.util.Locale;

public class LbtItem {
    /**
     * The slot is fixed at construction; only the used flag can change afterwards.
     */
    private int mSlot;
    private boolean mIsUsed;

    /**
     * The default item has slot -1 and is not in use.
     */
    public LbtItem() {
        mSlot = -1;
        mIsUsed = false;
    }

    public LbtItem(int slot, boolean isUsed) {
        mSlot = slot;
        mIsUsed = isUsed;
    }

    public int getSlot() {
        return mSlot;
    }

    public boolean isUsed() {
        return mIsUsed;
    }

    public void setUsed(boolean used) {
        mIsUsed = used;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII. For example, slot 3 in use prints as {3, true}.
        return String.format(Locale.US, "{%d, %s}", mSlot, mIsUsed);
    }
}
