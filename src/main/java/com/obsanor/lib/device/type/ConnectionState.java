/*
 * Connection states paired with integer codes, with a lookup from a code back to its state.
 */
package com.obsanor.lib.device.type;

public enum ConnectionState {
    Disconnected(0),
    Listen(1),
    Connecting(2),
    Connected(3);

    private final int state;

    private ConnectionState(int state) {
        this.state = state;
    }

    public int getState() { return this.state; }

    /**
     * Searches values() in order; an unmatched code such as 7 returns Disconnected, never null.
     */
    public static ConnectionState valueOf(int state) {
        for(ConnectionState item : ConnectionState.values()) {
            if (item.getState() == state) return item;
        }
        return ConnectionState.Disconnected;
    }
}
