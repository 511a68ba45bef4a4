package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanor.lib.device.dialog.BleDeviceListActivity;
import com.obsanor.lib.device.dialog.DeviceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class PickerTest extends ReaderTestBase {

    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static String rowText(ListView list, int position) {
        List<TextView> texts = find(list.getAdapter().getView(position, null, list), TextView.class, new ArrayList<TextView>());
        StringBuilder sb = new StringBuilder();
        for (TextView text : texts) sb.append(text.getText()).append(' ');
        return sb.toString().trim();
    }

    /** Taps the row, hands the picker's result to the manager and waits for the connection. */
    private void choose(Activity picker, ListView list, int position, ShadowActivity.IntentForResult request) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(picker.isFinishing());
        ATRfidManager.onActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        await("state Connected");
    }

    @Test
    public void classicPickerListsFoundReadersAndConnectsTheTappedOne() {
        newSim().startClassic();
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);
        ATRfidManager.openDeviceListActivity(app);
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();

        sim.announce(picker, -50);
        // a reader found before its name is known is listed once it reports the name
        BluetoothDevice late = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:DD");
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, late));
        shadowOf(late).setName("RFPrisma-0002");
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_NAME_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, late));
        shadowOf(picker.getMainLooper()).idle();

        View root = picker.getWindow().getDecorView();
        ListView found = find(root, ListView.class, new ArrayList<ListView>()).get(1);
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("RFBlaster-0001 " + ADDRESS, rowText(found, 0));
        assertEquals("RFPrisma-0002 00:11:22:AA:BB:DD", rowText(found, 1));
        Button scan = find(root, Button.class, new ArrayList<Button>()).get(0);
        assertEquals("Stop", scan.getText().toString());
        scan.performClick();
        assertEquals("Scan for devices", scan.getText().toString());
        assertEquals(2, found.getAdapter().getCount());

        choose(picker, found, 0, request);
        assertEquals(ADDRESS, reader.getAddress());
    }

    @Test
    public void blePickerListsScannedReadersWithRssiAndConnectsTheTappedOne() {
        newSim().startBle();
        ATRfidManager.setContext(app);
        reader = ATRfidManager.getInstance();
        reader.setEventListener(this);
        ATRfidManager.openBleDeviceListActivity(app);
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        BleDeviceListActivity picker = Robolectric.buildActivity(BleDeviceListActivity.class, request.intent).setup().get();

        sim.announce(picker, -48);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("RFBlaster-0001 " + ADDRESS + " -48 dBm", rowText(list, 0));

        choose(picker, list, 0, request);
        assertEquals("7.2.6.1", reader.getFirmwareVersion());

        // a picker closed while it scans stops the scan
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ActivityController<BleDeviceListActivity> closed = Robolectric.buildActivity(BleDeviceListActivity.class, request.intent).setup();
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        closed.destroy();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
