package com.obsanor.lib.rfid.params;

public class LockParam {

    public static final int KILL_PASSWORD = 0;
    public static final int ACCESS_PASSWORD = 1;
    public static final int EPC = 2;
    public static final int TID = 3;
    public static final int USER = 4;
    /**
     * Array size, so valid indices are 0 to 4; any other index passed to getLock or setLock throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_LOCK = 5;

    private boolean[] mLocks;

    public LockParam() {
        mLocks = new boolean[MAX_LOCK];
    }

    public LockParam(boolean killPassword, boolean accessPassword, boolean epc, boolean tid, boolean user) {
        mLocks = new boolean[MAX_LOCK];

        mLocks[0] = killPassword;
        mLocks[1] = accessPassword;
        mLocks[2] = epc;
        mLocks[3] = tid;
        mLocks[4] = user;
    }

    public boolean getLock(int index) {
        return mLocks[index];
    }

    public void setLock(int index, boolean state) {
        mLocks[index] = state;
    }

    public boolean getKillPassword() {
        return getLock(0);
    }

    public void setKillPassword(boolean killPassword) {
        setLock(0, killPassword);
    }

    public boolean getAccessPassword() {
        return getLock(1);
    }

    public void setAccessPassword(boolean accessPassword) {
        setLock(1, accessPassword);
    }

    public boolean getEPC() {
        return getLock(2);
    }

    public void setEPC(boolean epc) {
        setLock(2, epc);
    }

    public boolean getTID() {
        return getLock(3);
    }

    public void setTID(boolean tid) {
        setLock(3, tid);
    }

    public boolean getUser() {
        return getLock(4);
    }

    public void setUser(boolean user) {
        setLock(4, user);
    }

    /**
     * Index 0 weighs 0x10, down to index 4 at 0x01; for example, kill password and EPC set give
     * 0x10 + 0x04 = 0x14.
     */
    public int getValue() {
        return (mLocks[0] ? 0x10 : 0) + (mLocks[1] ? 0x08 : 0) + (mLocks[2] ? 0x04 : 0) + (mLocks[3] ? 0x02 : 0) + (mLocks[4] ? 0x01 : 0);
    }

    @Override
    public String toString() {
        return mLocks[0] + ", " + mLocks[1] + ", " + mLocks[2] + ", " + mLocks[3] + ", " + mLocks[4];
    }
}
