/*
 * Holds the outcome of a tag access operation: result code, action, EPC string, data string,
 * signal strength and phase. Every field is set once in the constructor and only read afterwards,
 * since no setters exist.
 */
package com.obsanor.lib.rfid.args;

import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.ResultCode;

public class AccessResultArgs {
    private ResultCode code;
    private ActionState action;
    private String epc;
    private String data;
    private final float rssi;
    private final float phase;

    /**
     * Arguments are stored as given; null strings or enums are not checked.
     */
    public AccessResultArgs (final ResultCode code, final ActionState action, final String epc, final String data, final float rssi, final float phase)
    {
        this.code = code;
        this.action = action;
        this.epc = epc;
        this.data = data;
        this.rssi = rssi;
        this.phase = phase;
    }

    public ResultCode getCode() { return this.code; }
    public ActionState getAction() { return this.action; }
    public String getEpc() { return this.epc; }
    public String getData() { return this.data; }
    public float getRssi() { return this.rssi; }
    public float getPhase() { return this.phase; }
}
