/*
 * Keeps one shared reader object per integer id in a static table and counts how many callers hold
 * each one: getInstance creates or reuses a reader and adds a reference, and onDestroy drops
 * references and destroys a reader whose count falls to zero. The no-argument overloads all use id
 * 0. Device selection runs through activities started here with the reader id as an extra. The
 * host Activity must pass its onActivityResult to the static onActivityResult so that the chosen
 * address reaches the reader stored under that id.
 */
package com.obsanor.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obsanor.lib.device.dialog.BleDeviceListActivity;
import com.obsanor.lib.device.dialog.DeviceListActivity;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.type.ActionState;

import java.util.Hashtable;
import java.util.Iterator;

public class ATRfidManager {

    // Hashtable for supporting multiple reader devices
    private static Hashtable<Integer, ATRfidReader> readers = new Hashtable<Integer, ATRfidReader>();

    public static ATRfidReader getInstance() {
        return getInstance(SINGLE_READER_ID);
    }

    public static ATRfidReader getInstance(int id) {

        ATRfidReader reader = null;

        // The first request for an id creates and registers the reader; later requests return the
        // same object.
        if (readers.containsKey(id)) {
            reader = readers.get(id);
        } else {
            reader = new ATRfidReader(id);
            readers.put(id, reader);
        }

        // Each getInstance call adds one reference, so the reader survives until as many onDestroy
        // decrements have been made.
        reader.mRefCount++;

        // A reader handed out while it is connected and busy is stopped first, so the caller
        // starts with it idle.
        if (reader.getAction() != ActionState.Stop && reader.getState() == ConnectionState.Connected) {
            reader.stop();
        }

        return reader;
    }

    /**
     * Drops one reference from every registered reader, not just one id, and destroys those that
     * reach zero after removing them from the table.
     */
    public static void onDestroy() {
        // Removal goes through the iterator so the Hashtable's fail-fast iteration is not broken.
        for (Iterator<ATRfidReader> it = readers.values().iterator(); it.hasNext();) {
            ATRfidReader reader = it.next();

            // Stop reading from RFID module
            if (reader.getAction() != ActionState.Stop && reader.getState() == ConnectionState.Connected) {
                reader.stop();
            }

            reader.mRefCount--;
            if (reader.mRefCount <= 0) {
                // The reader leaves the table before destroy, so a later getInstance for its id
                // builds a new one.
                it.remove();
                reader.destroy();
                reader = null;
            }
        }
    }

    public static void onDestroy(int id) {

        ATRfidReader reader = null;

        if (!readers.containsKey(id)) {
            return;
        }

        reader = readers.get(id);

        // Stop reading from RFID module
        if (reader.getAction() != ActionState.Stop && reader.getState() == ConnectionState.Connected) {
            reader.stop();
        }

        reader.mRefCount--;
        // Using <= 0 also retires a reader whose count has gone below zero.
        if (reader.mRefCount <= 0) {
            readers.remove(id);
            reader.destroy();
            reader = null;
        }
    }

    public static int getRefCount() {
        return getRefCount(SINGLE_READER_ID);

    }

    public static int getRefCount(int id) {
        if (!readers.containsKey(id)) {
            // -1 means no reader is registered for this id.
            return -1;
        }

        ATRfidReader reader = readers.get(id);
        return reader.mRefCount;
    }

    /**
     * Stored only for callers to read back through getContext; no method here uses it.
     */
    private static Context mContext;

    /*
     * Utility methods
     */

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /*
     * Utility methods
     */

    // Check if this device supports Bluetooth
    public static boolean isBluetoothSupported() {

        // getDefaultAdapter returns null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return true;
        }

        return false;
    }

    // Check if this device supports Bluetooth Low Energy
    public static boolean isBluetoothLeSupported(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    // Check Bluetooth enabled
    public static void checkEnableBluetooth(Context context) {

        // The context must be an Activity because of the cast; the answer returns with
        // REQUEST_ENABLE_BLUETOOTH, which onActivityResult below does not act on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity)context).startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            }
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity)context).startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        }

    }

    // Open Bluetooth device dialog
    public static void openDeviceListActivity(Context context) {
        openDeviceListActivity(context, SINGLE_READER_ID);
    }

    public static void openDeviceListActivity(Context context, int id) {

        // Launch the DeviceListActivity to see devices and do scan
        Intent intent = new Intent(context, DeviceListActivity.class);
        // The id travels as the "device_id" extra so onActivityResult can tell which reader to
        // connect.
        intent.putExtra("device_id", id);
        ((Activity)context).startActivityForResult(intent, REQUEST_DEVICE_LIST);
    }

    public static void openBleDeviceListActivity(Context context) {
        openBleDeviceListActivity(context, SINGLE_READER_ID);
    }

    public static void openBleDeviceListActivity(Context context, int id) {

        // Launch the BleDeviceListActivity to see devices and do scan
        Intent intent = new Intent(context, BleDeviceListActivity.class);
        intent.putExtra("device_id", id);
        ((Activity)context).startActivityForResult(intent, REQUEST_BLE_DEVICE_LIST);
    }

    public static boolean connectMostRecentDevice() {
        return connectMostRecentDevice(SINGLE_READER_ID);
    }

    /**
     * True only means connectDevice was called with the reader's stored address; false means there
     * is no reader for the id or no stored address.
     */
    public static boolean connectMostRecentDevice(int id) {

        if (!readers.containsKey(id)) {
            return false;
        }

        ATRfidReader reader = readers.get(id);

        String address = reader.getAddress();
        if (address == null) {
            return false;
        }

        reader.connectDevice();

        return true;
    }

    /**
     * Asks the user to make the device discoverable for duration seconds unless it already is;
     * without an adapter nothing happens, and startActivity delivers no result.
     */
    public static void ensureDiscoverable(Context context, int duration) {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
                ((Activity)context).startActivity(intent);
            }
        }

    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    public static final int REQUEST_DEVICE_LIST = 2;
    public static final int REQUEST_BLE_DEVICE_LIST = 3;


    /*
     * Static events
     */

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results, other request codes and ids without a registered reader are ignored.
        // Example: a device list opened for id 0 returns RESULT_OK with an address, and the reader
        // under 0 gets connectDevice(address).
        switch (requestCode) {
            case REQUEST_DEVICE_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    int id = getReaderId(data);
                    if (!readers.containsKey(id)) {
                        break;
                    }
                    ATRfidReader reader = readers.get(id);
                    String address = getReaderAddress(data);
                    reader.connectDevice(address);
                }
                break;

            // Same flow as above, but the BLE list result connects through connectBleDevice.
            case REQUEST_BLE_DEVICE_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    int id = getReaderId(data);
                    if (!readers.containsKey(id)) {
                        break;
                    }
                    ATRfidReader reader = readers.get(id);
                    String address = getReaderAddress(data);
                    reader.connectBleDevice(address);
                }
                break;
        }

    }

    public static int getReaderId(Intent data) {

        // Assumes data and its extras are non-null; a missing "device_id" key gives 0, the default
        // reader id.
        Bundle bundle = data.getExtras();
        int id = bundle.getInt("device_id");

        return id;
    }

    public static String getReaderAddress(Intent data) {

        Bundle bundle = data.getExtras();
        // The picked address comes from the "device_device" extra; a missing key yields null.
        String address = bundle.getString("device_device");

        return address;
    }


    /*
     * Constants
     */

    private static final int SINGLE_READER_ID = 0;
    private static final String VERSION = "4.43.2017080400";

    public static String getVersion() {
        return VERSION;
    }
}
