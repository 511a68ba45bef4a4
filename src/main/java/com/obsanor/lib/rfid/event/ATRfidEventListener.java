/*
 * Callback interface an application implements to receive events from an ATRfidReader: connection
 * and action state changes, tag reads, access results, completed commands, loaded tags, debug
 * text, barcodes and remote key state. Each method receives the reader that raised the event as
 * its first argument. ATRfidEventListenerManager delivers these calls and catches and logs any
 * Exception a method throws.
 */
package com.obsanor.lib.rfid.event;

import com.obsanor.lib.ATRfidReader;
import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;

public interface ATRfidEventListener {
    public void onStateChanged(final ATRfidReader reader, final ConnectionState state);
    public void onActionChanged(final ATRfidReader reader, final ActionState action);
    public void onReadedTag(final ATRfidReader reader, final ActionState action, final String tag, final float rssi, final float phase);
    public void onAccessResult(final ATRfidReader reader, final ResultCode result, final ActionState action, final String epc, final String data, final float rssi, final float phase);
    public void onCommandComplete(final ATRfidReader reader, CommandType type);
    public void onLoadTag(final ATRfidReader reader, final String tagEpc);

    public void onDebugMessage(final ATRfidReader reader, final String msg);

    /**
     * ATRfidEventListenerManager.raiseDetactBarcode passes its prefixCode argument in as codeId.
     */
    public void onDetactBarcode(final ATRfidReader reader, final BarcodeType type, final String codeId, final String barcode);
    public void onRemoteKeyStateChanged(final ATRfidReader reader, final RemoteKeyState state);
}
