/*
 * Checks the manager's static side without any connection. It covers the per-id reader registry
 * and its reference counts, and the Bluetooth checks that start system requests only when needed.
 * It also checks the NotConnected result that reader calls give before any connection.
 */
package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ATRfidManagerTest {

    @Test
    public void registryCountsReferencesPerId() {
        ATRfidReader reader = ATRfidManager.getInstance();
        // getInstance() is id 0, and each call adds a reference, which makes two here.
        assertSame(reader, ATRfidManager.getInstance(0));
        assertEquals(2, ATRfidManager.getRefCount());
        ATRfidReader other = ATRfidManager.getInstance(7);
        assertNotSame(reader, other);
        assertEquals(1, ATRfidManager.getRefCount(7));

        // Releasing the only reference removes id 7, which is then reported as -1, and the next
        // getInstance(7) makes a new reader.
        ATRfidManager.onDestroy(7);
        assertEquals(-1, ATRfidManager.getRefCount(7));
        assertNotSame(other, ATRfidManager.getInstance(7));

        // onDestroy() releases one reference of every reader; a destroyed one leaves the table
        ATRfidManager.onDestroy();
        // Traced: id 0 had 2 references and the new id 7 had 1, so one release each leaves 1 and
        // removes id 7.
        assertEquals(1, ATRfidManager.getRefCount());
        assertEquals(-1, ATRfidManager.getRefCount(7));
        // An id that was never created is released without error.
        ATRfidManager.onDestroy(12);
        assertEquals("4.43.2017080400", ATRfidManager.getVersion());
    }

    @Test
    public void bluetoothChecksAskTheUserOnlyWhenNeeded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        assertTrue(ATRfidManager.isBluetoothSupported());
        // With the BLE feature turned off in the package manager, the LE check gives false.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(ATRfidManager.isBluetoothLeSupported(activity));

        shadowOf(adapter).setEnabled(true);
        ATRfidManager.checkEnableBluetooth(activity);
        // With the adapter on, no enable request is started.
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(adapter).setEnabled(false);
        ATRfidManager.checkEnableBluetooth(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(ATRfidManager.REQUEST_ENABLE_BLUETOOTH, request.requestCode);
        // Cleared so that the discoverable checks below see only the activities they start.
        shadow.clearNextStartedActivities();

        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        ATRfidManager.ensureDiscoverable(activity, 120);
        // When the adapter is already discoverable nothing is started; when it is only
        // connectable, a request for 120 seconds follows.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        ATRfidManager.ensureDiscoverable(activity, 120);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, intent.getAction());
        assertEquals(120, intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    }

    @Test
    public void operationsBeforeConnectingReportNotConnected() {
        ATRfidReader reader = ATRfidManager.getInstance(3);
        // The failed call returns NotConnected and also leaves that code as the reader's result
        // code.
        assertEquals(ResultCode.NotConnected, reader.inventory());
        assertEquals(ResultCode.NotConnected, reader.getResultCode());
        assertEquals(ResultCode.NotConnected, reader.stopAsync());
        // No device has been connected for id 3, so there is none to reconnect.
        assertFalse(ATRfidManager.connectMostRecentDevice(3));
        try {
            // Getters report the failure by throwing, and the exception carries the code.
            reader.getPowerGain();
            throw new AssertionError("getPowerGain() did not throw");
        } catch (ATRfidReaderException e) {
            assertEquals(ResultCode.NotConnected, e.getResultCode());
        }
        // Releases the reference taken at the start of the test.
        ATRfidManager.onDestroy(3);
    }
}
