/*
 * Runs the example activity end to end against a simulated reader holding three tags, stepping in
 * where a user and the system would. It answers the picker request the activity starts and clicks
 * the announced reader. It then hands the picker's result back to the activity. After that it
 * drives the main looper until the activity finishes, which happens only after the reader
 * disconnects, and fails if this takes more than 30 seconds.
 */
package com.obsanor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obsanor.lib.device.dialog.DeviceListActivity;
import com.obsanor.sim.SimulatedReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Plays the host for the example under Robolectric: starts the simulated reader, builds the
 * activity, taps the reader in the picker the activity opened and runs the main looper until the
 * activity has disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Depth-first search that returns the last ListView it meets, so a nested or later list wins
     * over an earlier one; returns null when the tree holds none.
     */
    private static ListView lastList(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = lastList(((ViewGroup) view).getChildAt(i));
            if (list != null) found = list;
        }
        return found;
    }

    @Test
    public void run() throws Exception {
        SimulatedReader sim = new SimulatedReader("RFBlaster-0001", "00:11:22:AA:BB:CC");
        sim.addTag(new SimulatedReader.Tag("E2001234567890ABCDEF0001", "E2003412012345678901", "0000", "00000000", "00000000", -655));
        sim.addTag(new SimulatedReader.Tag("E2001234567890ABCDEF0002", "E2003412012345678902", "0000", "00000000", "00000000", -610));
        sim.addTag(new SimulatedReader.Tag("E2001234567890ABCDEF0003", "E2003412012345678903", "0000", "00000000", "00000000", -580));
        // Started before the activity is built, so the reader is already running when the picker
        // and the connection need it.
        sim.startClassic();

        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        // The request the activity made through openDeviceListActivity in onCreate; its intent is
        // used to build the picker.
        ShadowActivity.IntentForResult request = shadowOf(app.get()).getNextStartedActivityForResult();
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        sim.announce(picker, -50);
        // Idling the main looper lets the picker show the announced reader before its list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = lastList(picker.getWindow().getDecorView());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the activity by hand.
        shadowOf(app.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        long end = System.currentTimeMillis() + 30000;
        while (!app.get().isFinishing() && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock 10 ms, so the stop the activity posts 500 ms
            // ahead runs after about 50 passes; the real sleep gives the reader's background
            // threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The teardown comes before the check, so the simulator is closed whether or not the
        // activity finished.
        app.pause().stop().destroy();
        sim.close();
        if (!app.get().isFinishing()) throw new AssertionError("the example did not finish");
    }
}
