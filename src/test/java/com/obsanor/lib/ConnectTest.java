/*
 * Tests connecting to the simulated reader over classic Bluetooth and over BLE. It checks what the
 * connect sequence reads and sets, and disconnecting and reconnecting. It also checks how links
 * end when they fail through a refused bond, refused writes, a failing socket or a reader that
 * stops answering. Blocking calls that must fail run on a worker thread, so the test can change
 * the simulator or move the clock while they wait.
 */
package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.obsanor.lib.device.DevBluetooth;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ConnectTest extends ReaderTestBase {

    @Test
    public void classicConnectsInitialisesDisconnectsAndReconnects() throws Exception {
        connect();
        // These values are the simulator's defaults, read during the connect sequence.
        assertEquals("7.2.6.1", reader.getFirmwareVersion());
        assertEquals(50, reader.getPowerGainRange().getMin());
        assertEquals(300, reader.getPowerGainRange().getMax());
        assertTrue(reader.isBarcodeModule());
        assertEquals(ConnectionState.Connected, reader.getState());
        // the connect sequence set the tag data type and cleared the masks
        assertEquals("1", sim.getParameter('#'));

        reader.disconnectDevice();
        await("state Disconnected");
        events.clear();
        // Reconnects to the last connected address without opening the picker again.
        assertTrue(ATRfidManager.connectMostRecentDevice());
        await("state Connected");
        // After reconnecting, the power gain reads back as the top of the 50 to 300 range.
        assertEquals(300, reader.getPowerGain());
    }

    @Test
    public void bleConnectsReadsTheBleVersionAndDisconnects() throws Exception {
        newSim().setFirmware("5.2.2.30");
        sim.setBarcodeModule(false);
        sim.pair();
        // a reader that reports no name still connects
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setName(null);
        sim.startBle();
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);
        // BLE connections go through connectBleDevice, not connectDevice.
        reader.connectBleDevice(ADDRESS);
        await("state Connected");
        assertEquals("5.2.2.30", reader.getFirmwareVersion());
        assertEquals("1.0.3", reader.getBleVersion());
        assertEquals(false, reader.isBarcodeModule());

        // 14 characters end in an escaped byte that fills a chunk's last place
        reader.setSerialNumber("SN-1234567-890");
        // The serial number comes back unchanged after the round trip over the BLE link.
        assertEquals("SN-1234567-890", reader.getSerialNumber());

        reader.disconnectDevice();
        await("state Disconnected");
        // Once disconnected, operations fail again with NotConnected.
        assertEquals(ResultCode.NotConnected, reader.inventory());
    }

    /** Asks for the buzzer on a thread of its own, as an app's worker would, and keeps what it throws. */
    private Thread askBuzzer(final ATRfidReaderException[] thrown) {
        // thrown is a one-slot array so the anonymous class can hand back the exception; it stays
        // null if nothing is thrown.
        Thread call = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    reader.getBuzzer();
                } catch (ATRfidReaderException e) {
                    thrown[0] = e;
                }
            }
        });
        call.start();
        return call;
    }

    @Test
    public void bleLinkThatCannotBondOrWriteEndsDisconnectedOrInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is used so the test can send bond broadcasts to the receiver the
        // library registers on it.
        ATRfidManager.setContext(app);
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);

        // another device's bond leaves the link waiting, and a failed bond of the reader ends it
        newSim().setBonding(false);
        sim.startBle();
        reader.connectBleDevice(ADDRESS);
        Intent bond = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        while (!shadowOf(app).hasReceiverForIntent(bond)) sleep(5);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A bond of another address is ignored, so the link keeps waiting.
        app.sendBroadcast(new Intent(bond).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:AA:BB:DD"))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Bond state none for the reader's own address ends the attempt: it ends Disconnected and
        // is never Connected.
        app.sendBroadcast(new Intent(bond).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDRESS))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        await("state Disconnected");
        assertFalse(events.contains("state Connected"));
        sim.close();

        // the phone refuses to set up the reader's notifications
        events.clear();
        newSim().pair();
        sim.setWritesRefused(true);
        sim.startBle();
        reader.connectBleDevice(ADDRESS);
        // Writes refused while the notifications are being set up end the connect in Disconnected.
        await("state Disconnected");
        sim.close();

        // a refused write fails the request instead of waiting for its callback
        events.clear();
        newSim().pair();
        sim.startBle();
        reader.connectBleDevice(ADDRESS);
        await("state Connected");
        sim.setWritesRefused(true);
        ATRfidReaderException[] thrown = new ATRfidReaderException[1];
        Thread call = askBuzzer(thrown);
        // Waits up to 5 seconds for the call to give up.
        call.join(5000);
        assertEquals(ResultCode.NonSpecificError, thrown[0].getResultCode());
        sim.setWritesRefused(false);
    }

    @Test
    public void failedLinkOrSilentReaderEndsDisconnectedOrTimedOut() throws Exception {
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);
        // Because a socket to the address was created and closed beforehand, the classic connect
        // below ends in Disconnected.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(DevBluetooth.UUID_SPP).close();
        reader.connectDevice(ADDRESS);
        await("state Disconnected");
        // Resets the shadow devices so that connect() gets a working link.
        org.robolectric.shadows.ShadowBluetoothDevice.reset();

        connect();
        sim.setSilent(true);
        ATRfidReaderException[] thrown = new ATRfidReaderException[1];
        Thread call = askBuzzer(thrown);
        // Each step moves the Robolectric clock 100 ms and waits 25 ms of real time, up to 40
        // simulated seconds, so the reader's reply timeout can run out while the call waits.
        for (int i = 0; i < 400 && call.isAlive(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            call.join(25);
        }
        assertEquals(ResultCode.Timeout, thrown[0].getResultCode());
        // The timeout is thrown and also kept as the reader's result code.
        assertEquals(ResultCode.Timeout, reader.getResultCode());
        sim.setSilent(false);
    }
}
