/*
 * Encodes the four lock outcomes as a two-bit action and a two-bit mask. Bit 1 carries the lock
 * flag and bit 0 the perma-lock flag, and the four getters split these bits out.
 */
package com.obsanor.lib.rfid.type;

public enum LockState {

    NoChange(0x00, 0x00, "No Change"),
    Unlock(0x00, 0x02, "Unlock"),
    Lock(0x02, 0x02, "Lock"),
    PermaLock(0x01, 0x01, "Perma Lock");

    private final int action;
    private final int mask;
    private final String name;

    LockState(int action, int mask, String name) {
        this.action = action;
        this.mask = mask;
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    public int getMask() {
        return mask;
    }

    /**
     * For example, Lock has action 0x02, so this returns 1 while getActionPermaLock returns 0.
     * Unlock returns 0 here but 1 from getMaskLock, and NoChange returns 0 from both.
     */
    public int getActionLock() {
        return ((action >> 1) & 0x01);
    }

    public int getMaskLock() {
        return ((mask >> 1) & 0x01);
    }

    public int getActionPermaLock() {
        return (action & 0x01);
    }

    public int getMaskPermaLock() {
        return (mask & 0x01);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches on action alone and returns the first constant in declaration order, so 0x00 yields
     * NoChange. Unknown actions also yield NoChange.
     */
    public static LockState valueOf(int action) {
        LockState[] items = LockState.values();
        for (LockState item : items) {
            if (item.getAction() == action)
                return item;
        }

        return LockState.NoChange;
    }

}
