/*
 * Tests the barcode side of a reader connected to the simulator. It covers switching to barcode
 * mode, single and continuous decodes, and the decode charset. It also covers writing and reading
 * scanner parameters, the older firmware's decode reply and the parsing of raw parameter replies.
 */
package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsanor.lib.barcode.ParamHelper;
import com.obsanor.lib.barcode.ParamValueList;
import com.obsanor.lib.barcode.type.ParamName;
import com.obsanor.lib.rfid.type.OperationMode;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BarcodeTest extends ReaderTestBase {

    @Test
    public void barcodeModeDecodeParametersAndCharset() throws Exception {
        connect();
        assertEquals(ResultCode.NoError, reader.setBarcodeMode(true, 0));
        assertTrue(reader.getBarcodeMode());
        // Barcode mode also changes the operation mode, and setBarcodeMode(false, 0) at the end
        // puts it back to Normal.
        assertEquals(OperationMode.Barcode, reader.getOperationMode());

        assertTrue(reader.startDecode());
        // A single decode gives one barcode event followed by a Stop action.
        assertEquals("barcode Code128 A 123456", await("barcode "));
        await("action Stop");
        take();

        // in continue mode the decode is only paused, and the text is read in the chosen charset
        Charset euckr = Charset.forName("EUC-KR");
        assertTrue(reader.setCharset(euckr));
        assertEquals(euckr, reader.getCharset());
        // The simulator encodes the text in EUC-KR, and it reads back intact only because the
        // reader was set to the same charset; type code 0x1C is the one reported as QRCode.
        sim.setBarcode(0x1C, "]Q1", "\uD55C\uAE00 QR", euckr);
        // In continue mode no Stop follows the barcode, and stopDecode is what ends the decode.
        reader.setBarcodeContinueMode(true);
        assertTrue(reader.startDecode());
        assertEquals("barcode QRCode ]Q1 \uD55C\uAE00 QR", await("barcode "));
        assertEquals(ResultCode.NoError, reader.stopDecode());
        await("action Stop");

        ParamValueList list = new ParamValueList();
        list.add(ParamName.BeeperVolume, 1);
        list.add(ParamName.ExposureTime, 300);
        assertTrue(reader.setBarcodeParam(list));
        // Asking for one parameter returns only that one, while getBarcodeAllParam returns both
        // that were written.
        ParamValueList read = reader.getBarcodeParam(new ParamName[] {ParamName.ExposureTime});
        assertEquals(1, read.getLength());
        assertEquals(300, read.getValue(ParamName.ExposureTime));
        ParamValueList all = reader.getBarcodeAllParam();
        assertEquals(1, all.getValue(ParamName.BeeperVolume));
        assertEquals(300, all.getValue(ParamName.ExposureTime));

        assertEquals(ResultCode.NoError, reader.setBarcodeMode(false, 0));
        assertEquals(OperationMode.Normal, reader.getOperationMode());
    }

    @Test
    public void olderFirmwareBarcodeHasACommaAfterTheType() throws Exception {
        // The expected event is the same as the newer firmware's, so both reply formats are parsed
        // into the same fields.
        newSim().setFirmware("7.2.5.1");
        sim.setBarcode(0x03, "A", "1", StandardCharsets.UTF_8);
        connect();
        assertTrue(reader.startDecode());
        assertEquals("barcode Code128 A 1", await("barcode "));
    }

    @Test
    public void parameterRepliesSkipUnknownCodesAndRefusals() throws Exception {
        // unknown codes: F8 04 xx, F8 05 xx, F8 xx and a single byte, each with a one-byte value
        ParamValueList list = ParamHelper.getParamList(new byte[] {
                (byte) 0xF8, 0x04, 0x01, 0x07, (byte) 0x8C, 0x02,
                (byte) 0xF8, 0x05, 0x0A, 0x07, 0x00, 0x01,
                (byte) 0xF8, 0x09, 0x01, 0x07, 0x01, 0x00,
                0x7F, 0x07, 0x03, 0x01});
        // If a skipped code's value were not consumed with it, the next bytes would be misread,
        // and the count or the values below would differ.
        assertEquals(4, list.getLength());
        assertEquals(2, list.getValue(ParamName.BeeperVolume));
        assertEquals(1, list.getValue(ParamName.Code39));
        assertEquals(0, list.getValue(ParamName.UPCA));
        assertEquals(1, list.getValue(ParamName.EAN13));

        // a reader without a scanner refuses the query
        newSim().setBarcodeModule(false);
        connect();
        // The refusal gives an empty list, not an exception.
        assertEquals(0, reader.getBarcodeParam(new ParamName[] {ParamName.ExposureTime}).getLength());
    }
}
