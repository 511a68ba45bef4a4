/*
 * Carries one tag report: the current action, the tag string, and its RSSI and phase readings. All
 * fields are final and set only by the constructor.
 */
package com.obsanor.lib.rfid.args;

import com.obsanor.lib.rfid.type.ActionState;

public class ReadedTagArgs {
    private final ActionState action;
    private final String tag;
    private final float rssi;
    private final float phase;

    public ReadedTagArgs(final ActionState action, final String tag, final float rssi, final float phase)
    {
        this.action = action;
        this.tag = tag;
        this.rssi = rssi;
        this.phase = phase;
    }

    public ActionState getAction() { return this.action; }
    public String getTag() { return this.tag; }
    public float getRssi() { return this.rssi; }
    public float getPhase() { return this.phase; }
}
