package com.obsanor.lib.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.obsanor.lib.device.event.ConnectionStateListener;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DevBluetoothTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private final LinkedBlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();

    private DevBluetooth newDevice() {
        DevBluetooth device = new DevBluetooth();
        device.setStateChangedListener(new ConnectionStateListener() {
            @Override
            public void onStateChanged(ConnectionState state) {
                states.add(state);
            }
        });
        return device;
    }

    /** Waits for the state; a notification thread reports the state current when it runs. */
    private void expect(ConnectionState state) throws InterruptedException {
        ConnectionState seen;
        do {
            seen = states.poll(5, TimeUnit.SECONDS);
        } while (seen != null && seen != state);
        assertEquals(state, seen);
    }

    @Test
    public void connectsPassesBytesBothWaysAndDisconnects() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(DevBluetooth.UUID_SPP);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        DevBluetooth device = newDevice();

        device.connect(ADDRESS);
        expect(ConnectionState.Connected);
        assertEquals(ADDRESS, device.getAddress());

        device.write("~rv\r\n".getBytes());
        byte[] sent = new byte[5];
        assertEquals(5, shadow.getOutputStreamSink().read(sent));
        assertArrayEquals("~rv\r\n".getBytes(), sent);

        shadow.getInputStreamFeeder().write("~Rv0000\r\n".getBytes());
        InputStream reader = device.getReader();
        byte[] received = new byte[9];
        for (int i = 0; i < 50 && reader.available() < 9; i++) Thread.sleep(20);
        assertEquals(9, reader.read(received));
        assertArrayEquals("~Rv0000\r\n".getBytes(), received);

        device.disconnect();
        expect(ConnectionState.Disconnected);
        device.disconnect();
        assertEquals(ConnectionState.Disconnected, device.getState());
        assertNull(device.getReader());
        try {
            device.write(new byte[] { 0x7E });
            throw new AssertionError("write after disconnect did not throw");
        } catch (ATRfidReaderException e) {
            assertEquals(ResultCode.NotConnected, e.getResultCode());
        }
    }

    @Test
    public void failedConnectEndsDisconnected() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(DevBluetooth.UUID_SPP);
        socket.close();
        DevBluetooth device = newDevice();

        device.connect(ADDRESS);
        expect(ConnectionState.Disconnected);

        newDevice().connect("not an address");
        expect(ConnectionState.Disconnected);
    }
}
