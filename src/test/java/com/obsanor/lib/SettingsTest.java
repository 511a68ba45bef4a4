package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.BuzzerState;
import com.obsanor.lib.rfid.type.OperationMode;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.rfid.type.SessionFlag;
import com.obsanor.lib.rfid.type.SessionType;

import org.junit.Test;

import java.util.Date;

public class SettingsTest extends ReaderTestBase {

    private static void expectCode(ResultCode code, ThrowingCall call) {
        try {
            call.run();
            throw new AssertionError("no " + code);
        } catch (ATRfidReaderException e) {
            assertEquals(code, e.getResultCode());
        }
    }

    private interface ThrowingCall {
        void run() throws ATRfidReaderException;
    }

    @Test
    public void inventorySettingsReportWhatWasSet() throws Exception {
        connect();
        reader.setContinuousMode(false);
        assertFalse(reader.getContinuousMode());
        reader.setLimitTagCount(1);
        assertEquals(1, reader.getLimitTagCount());
        reader.setOperationTime(500);
        assertEquals(500, reader.getOperationTime());
        reader.setInventoryTime(150);
        assertEquals(150, reader.getInventoryTime());
        reader.setIdleTime(20);
        assertEquals(20, reader.getIdleTime());
        reader.setSameTagReportTime(3);
        assertEquals(3, reader.getSameTagReportTime());
        reader.setReportMode(true);
        assertTrue(reader.getReportMode());
        reader.setInventorySession(SessionType.S2);
        assertEquals(SessionType.S2, reader.getInventorySession());
        reader.setSessionFlag(SessionFlag.B);
        assertEquals(SessionFlag.B, reader.getSessionFlag());
        reader.setReportRSSI(true);
        assertTrue(reader.getReportRSSI());

        // one tag, with its rssi, and the single inventory ends by itself
        reader.inventory();
        await("action Stop");
        assertEquals("[action Inventory, tag " + EPC1 + " -65.0, action Stop]", take().subList(1, 4).toString());
    }

    @Test
    public void radioSettingsReportWhatWasSetAndOutOfRangePowerIsRefused() throws Exception {
        connect();
        reader.setPowerGain(250);
        assertEquals(250, reader.getPowerGain());
        expectCode(ResultCode.OutOfRange, () -> reader.setPowerGain(400));
        assertEquals(ResultCode.OutOfRange, reader.getResultCode());
        assertEquals(250, reader.getPowerGain());
        reader.setCurrentLinkProfile(3);
        assertEquals(3, reader.getCurrentLinkProfile());
        reader.setDefaultLinkProfile(2);
        assertEquals(2, reader.getDefaultLinkProfile());
        reader.setCarrierWaveDelay(40);
        assertEquals("40", sim.getParameter('6'));
        reader.setOperationMode(OperationMode.TID);
        assertEquals(OperationMode.TID, reader.getOperationMode());
        reader.setActionTIDReadLength(4);
        assertEquals(4, reader.getActionTIDReadLength());
    }

    @Test
    public void gatedSettingsNeedNewerFirmware() throws Exception {
        newSim().setFirmware("7.2.5.1");
        sim.setBarcodeModule(false);
        connect();
        expectCode(ResultCode.NotSupportFirmware, () -> reader.getOperationMode());
        expectCode(ResultCode.NotSupportFirmware, () -> reader.setActionTIDReadLength(4));
        assertEquals(300, reader.getPowerGain());
    }

    @Test
    public void deviceSettingsReportWhatWasSet() throws Exception {
        connect();
        reader.setBuzzer(BuzzerState.Off);
        assertEquals(BuzzerState.Off, reader.getBuzzer());
        reader.setAutoOffTime(30);
        assertEquals(30, reader.getAutoOffTime());
        reader.setUseKeyAction(true);
        assertTrue(reader.getUseKeyAction());
        reader.setSerialNumber("RF0042");
        assertEquals("RF0042", reader.getSerialNumber());
        sim.setBattery(6);
        assertEquals(6, reader.getBatteryStatus());
        Date time = new Date(System.currentTimeMillis() - 86400000L);
        reader.setTime(time);
        assertTrue(Math.abs(reader.getTime().getTime() - time.getTime()) < 3000);
    }
}
