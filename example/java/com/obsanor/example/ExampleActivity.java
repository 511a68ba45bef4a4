/*
 * Connects to one reader the user picks, runs a short inventory, reads the TID of the first tag
 * seen and disconnects, printing each event. onCreate registers the activity as the shared
 * reader's listener and opens the picker. The picker's result goes back to the manager through
 * onActivityResult. From then on the listener callbacks drive the run in a chain: Connected starts
 * the inventory and posts its stop, the Stop action starts the TID read, the access result
 * disconnects and Disconnected finishes the activity.
 */
package com.obsanor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obsanor.lib.ATRfidManager;
import com.obsanor.lib.ATRfidReader;
import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.event.ATRfidEventListener;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;

/**
 * What an app using the library does: picks a reader, connects, reads tags for a moment, reads the
 * first tag's TID and disconnects, printing what it receives.
 */
public class ExampleActivity extends Activity implements ATRfidEventListener {

    /**
     * How long the inventory runs before the posted stop, in milliseconds; only tags reported in
     * this window can be picked for the TID read.
     */
    private static final int INVENTORY_TIME = 500;  // ms

    private ATRfidReader mReader;
    /**
     * Set by onReadedTag to the first EPC it receives; if no tag is seen it stays null and the
     * Stop action reads nothing, so the activity stays connected.
     */
    private String mFirstTag;
    /**
     * Set when the TID read starts, so any later Stop action does not start a second read.
     */
    private boolean mReadingTid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATRfidManager.setContext(this);
        mReader = ATRfidManager.getInstance();
        // Registered before the picker opens, so the state changes of the connection that follows
        // reach this activity.
        mReader.setEventListener(this);
        ATRfidManager.openDeviceListActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, the picker's included; this is the step that leads to the
        // connection in ExampleLauncher's run.
        ATRfidManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ATRfidManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(ATRfidReader reader, ConnectionState state) {
        System.out.println("State: " + state);
        if (state == ConnectionState.Connected) {
            System.out.println("Firmware version: " + reader.getFirmwareVersion());
            reader.inventory();
            // new Handler() binds to the calling thread's looper, so the stop runs there after
            // INVENTORY_TIME, and its Stop action then reaches onActionChanged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReader.stop();
                }
            }, INVENTORY_TIME);
        } else if (state == ConnectionState.Disconnected) {
            finish();
        }
    }

    @Override
    public void onActionChanged(ATRfidReader reader, ActionState action) {
        System.out.println("Action: " + action);
        // Example: three tags reported in the 500 ms leave the first in mFirstTag, and the Stop
        // starts one TID read with offset 0 and count 5.
        if (action == ActionState.Stop && !mReadingTid && mFirstTag != null) {
            mReadingTid = true;
            reader.readMemory(MemoryBank.TID, 0, 5);
        }
    }

    @Override
    public void onReadedTag(ATRfidReader reader, ActionState action, String tag, float rssi, float phase) {
        System.out.println("Tag: " + tag);
        if (mFirstTag == null) mFirstTag = tag;
    }

    @Override
    public void onAccessResult(ATRfidReader reader, ResultCode result, ActionState action, String epc, String data, float rssi, float phase) {
        System.out.println("Access result: " + action + " " + result + " tag " + epc + " TID " + data);
        // Disconnects whatever the result code; the Disconnected state that follows calls
        // finish().
        reader.disconnectDevice();
    }

    @Override
    public void onCommandComplete(ATRfidReader reader, CommandType type) {
    }

    @Override
    public void onLoadTag(ATRfidReader reader, String tagEpc) {
    }

    @Override
    public void onDebugMessage(ATRfidReader reader, String msg) {
    }

    @Override
    public void onDetactBarcode(ATRfidReader reader, BarcodeType type, String codeId, String barcode) {
    }

    @Override
    public void onRemoteKeyStateChanged(ATRfidReader reader, RemoteKeyState state) {
    }
}
