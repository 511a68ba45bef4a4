/*
 * Declares the callbacks through which a client receives reader events: action state changes, tags
 * read with antenna and rssi values, memory access results, command completion, loaded tags, debug
 * text, remote key changes and barcode decodes. Each callback passes typed enums from the rfid and
 * barcode type packages rather than raw codes.
 */
package com.obsanor.lib.rfid.protocol.event;

import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;

public interface ProtocolRfidEventListener {

    void onActionChanged(
            ActionState actionState);

    void onReadedTag(
            ActionState actionState,
            String on,
            int antenna,
            int rssi);

    /**
     * dataType is a plain int. TagDataType.valueOf can turn it into a constant, and that method
     * returns ASCII for any code other than 1.
     */
    void onAccessResult(
            ResultCode resultCode,
            ActionState actionState,
            String on,
            String data,
            int dataLength,
            int dataType);

    void onCommandComplete(
            CommandType commandType);

    void onLoadTag(
            String on);

    void onDebugMessage(
            String debugMessage);

    void onRemoteKeyChanged(
            RemoteKeyState remoteKeyState);

    void onDetectBarcode(
            BarcodeType barcodeType,
            String messageBarcodeType,
            String barcodeData);

}
