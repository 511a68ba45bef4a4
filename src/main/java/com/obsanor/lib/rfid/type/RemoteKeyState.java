/*
 * Represents the remote key as up (0) or down (1). This is the state passed to onRemoteKeyChanged.
 */
package com.obsanor.lib.rfid.type;

public enum RemoteKeyState {

    KeyUp(0x00),
    KeyDown(0x01);

    private final int mState;

    RemoteKeyState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * Any state other than 1 maps to KeyUp, so an unknown value such as 2 reads as a released key.
     */
    public static RemoteKeyState valueOf(int state) {
        RemoteKeyState[] items = RemoteKeyState.values();
        for (RemoteKeyState item : items) {
            if (item.getState() == state)
                return item;
        }

        return KeyUp;
    }

}
