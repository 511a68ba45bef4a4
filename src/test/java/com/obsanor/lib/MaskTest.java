/*
 * Tests the reader's mask settings over a connection to the simulator. It covers selection masks
 * in numbered slots with their use flag, and EPC masks with their count and match mode. It also
 * covers the LBT table, whose slots can be switched off and read back.
 */
package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.params.SelectMaskEpcParam;
import com.obsanor.lib.rfid.params.SelectMaskParam;
import com.obsanor.lib.rfid.type.LbtItem;
import com.obsanor.lib.rfid.type.MaskActionType;
import com.obsanor.lib.rfid.type.MaskTargetType;
import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.rfid.type.SelectFlag;

import org.junit.Test;

import java.util.Arrays;

public class MaskTest extends ReaderTestBase {

    @Test
    public void selectionMasksAreSetReadUsedRemovedAndCleared() throws Exception {
        connect();
        reader.setSelectionMask(2, new SelectMaskParam(MaskTargetType.S1, MaskActionType.AN, MemoryBank.TID, 16, "E200", 12));
        SelectMaskParam mask = reader.getSelectionMask(2);
        // toString shows the target, action, bank, offset, mask and length in the order they were
        // given.
        assertEquals("{S1, AN, TID, 16, [E200], 12}", mask.toString());
        assertTrue(reader.usedSelectionMask(2));
        reader.removeSelectionMask(2);
        // A slot counts as used after it is set and stops counting after it is removed.
        assertFalse(reader.usedSelectionMask(2));
        reader.setUseSelectionMask(SelectFlag.SL);
        assertEquals(SelectFlag.SL, reader.getUseSelectionMask());
        reader.setSelectionMask(7, new SelectMaskParam(MemoryBank.EPC, 32, "3000"));
        // Clearing unsets every slot and puts the use flag back to NotUsed.
        reader.clearSelectionMask();
        assertFalse(reader.usedSelectionMask(7));
        assertEquals(SelectFlag.NotUsed, reader.getUseSelectionMask());

        // slot 8 is past the reader's range: refused by the library on reading, by the reader on writing
        for (boolean write : new boolean[] {false, true}) {
            try {
                if (write) reader.setSelectionMask(8, new SelectMaskParam());
                else reader.getSelectionMask(8);
                // Reached only when the call did not throw.
                throw new AssertionError("slot 8 accepted");
            } catch (ATRfidReaderException e) {
                assertEquals(ResultCode.OutOfRange, e.getResultCode());
            }
        }
    }

    @Test
    public void epcMasksAreAddedCountedReadSavedAndCleared() throws Exception {
        connect();
        reader.addEpcMask(32, 16, "E200");
        reader.addEpcMask(new SelectMaskEpcParam(48, 8, "12"));
        assertEquals(2, reader.getEpcMaskCount());
        // Index 1 is the second mask added, and its offset, length and mask come back as given.
        SelectMaskEpcParam second = reader.getEpcMask(1);
        assertEquals(48, second.getOffset());
        assertEquals(8, second.getLength());
        assertEquals("12", second.getMask());
        reader.saveEpcMask();
        reader.setEpcMaskMatchMode(true);
        assertTrue(reader.getEpcMaskMatchMode());
        reader.clearEpcMask();
        // Clearing leaves no EPC masks.
        assertEquals(0, reader.getEpcMaskCount());
    }

    @Test
    public void lbtSlotsAreListedSwitchedAndTheirFrequenciesRead() throws Exception {
        connect();
        // All five slot indexes are listed, matching the five table entries read next.
        assertEquals("[0, 1, 2, 3, 4]", Arrays.toString(reader.getLbtMask()));
        LbtItem[] table = reader.getLbt();
        assertEquals(5, table.length);
        assertTrue(table[1].isUsed());
        table[1].setUsed(false);
        // The whole table is written back with only slot 1 switched off, and the read-back shows
        // slot 2 still on.
        reader.setLbt(table);
        LbtItem[] changed = reader.getLbt();
        assertFalse(changed[1].isUsed());
        assertTrue(changed[2].isUsed());
        assertEquals("917.900 MHz", reader.getLbtFreq(1));
    }
}
