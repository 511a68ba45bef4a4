package com.obsanor.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.rfid.event.ATRfidEventListener;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.sim.SimulatedReader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the library against the simulated reader: records what the app's listener receives and
 * idles the main looper, where the reader's callbacks arrive, while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase implements ATRfidEventListener {

    protected static final String ADDRESS = "00:11:22:AA:BB:CC";
    protected static final String EPC1 = "3000E2001234567890ABCDEF0001";
    protected static final String EPC2 = "3000E2001234567890ABCDEF0002";

    protected final List<String> events = new ArrayList<>();
    protected SimulatedReader sim;
    protected ATRfidReader reader;

    /** The reader with two tags; the first has kill password 12345678 and access password 0000ABCD. */
    protected SimulatedReader newSim() {
        sim = new SimulatedReader("RFBlaster-0001", ADDRESS);
        sim.addTag(new SimulatedReader.Tag(EPC1.substring(4), "E2003412012345678901", "0000111122223333",
                "12345678", "0000ABCD", -655));
        sim.addTag(new SimulatedReader.Tag(EPC2.substring(4), "E2003412012345678902", "AAAABBBBCCCCDDDD",
                "00000000", "00000000", -600));
        return sim;
    }

    /** Connects over classic Bluetooth, as onActivityResult does after the picker. */
    protected ATRfidReader connect() {
        if (sim == null) newSim();
        sim.startClassic();
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);
        reader.connectDevice(ADDRESS);
        await("state Connected");
        return reader;
    }

    /** Waits, idling the main looper, until an event starting with the text has arrived. */
    protected String await(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(text)) return event;
            }
            sleep(5);
        }
        assertTrue("no event [" + text + "] in " + events, false);
        return null;
    }

    /** Waits for the next access result, and forgets what came before it. */
    protected String result() {
        String event = await("access ");
        events.clear();
        return event;
    }

    /** Takes the recorded events and forgets them. */
    protected List<String> take() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    protected static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void releaseReader() throws Exception {
        while (ATRfidManager.getRefCount() >= 0) ATRfidManager.onDestroy(0);
        shadowOf(Looper.getMainLooper()).idle();
        if (sim != null) sim.close();
    }

    @Override
    public void onStateChanged(ATRfidReader reader, ConnectionState state) {
        events.add("state " + state);
    }

    @Override
    public void onActionChanged(ATRfidReader reader, ActionState action) {
        events.add("action " + action.name());
    }

    @Override
    public void onReadedTag(ATRfidReader reader, ActionState action, String tag, float rssi, float phase) {
        events.add("tag " + tag + " " + rssi);
    }

    @Override
    public void onAccessResult(ATRfidReader reader, ResultCode result, ActionState action, String epc, String data, float rssi, float phase) {
        events.add("access " + action.name() + " " + result.name() + " " + epc + " " + data);
    }

    @Override
    public void onCommandComplete(ATRfidReader reader, CommandType type) {
        events.add("command " + type.name());
    }

    @Override
    public void onLoadTag(ATRfidReader reader, String tagEpc) {
        events.add("load " + tagEpc);
    }

    @Override
    public void onDebugMessage(ATRfidReader reader, String msg) {
        events.add("debug " + msg);
    }

    @Override
    public void onDetactBarcode(ATRfidReader reader, BarcodeType type, String codeId, String barcode) {
        events.add("barcode " + type.name() + " " + codeId + " " + barcode);
    }

    @Override
    public void onRemoteKeyStateChanged(ATRfidReader reader, RemoteKeyState state) {
        events.add("key " + state);
    }
}
