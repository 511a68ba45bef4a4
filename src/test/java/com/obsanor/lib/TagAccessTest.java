package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsanor.lib.rfid.params.LockParam;
import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;

import java.util.List;

public class TagAccessTest extends ReaderTestBase {

    @Test
    public void inventoryReportsEachTagUntilStopped() {
        connect();
        assertEquals(ResultCode.NoError, reader.inventory());
        await("action Inventory");
        await("tag " + EPC1 + " 0.0");
        await("tag " + EPC2 + " 0.0");
        assertEquals(ResultCode.NoError, reader.stop());
        await("action Stop");
        assertEquals(com.obsanor.lib.rfid.type.ActionState.Stop, reader.getAction());
    }

    @Test
    public void readWriteMemoryAndAccessPassword() throws Exception {
        connect();
        reader.readMemory(MemoryBank.TID, 0, 5);
        assertEquals("access ReadMemory NoError " + EPC1 + " E2003412012345678901", result());
        reader.writeMemory(MemoryBank.User, 1, "BEEF");
        assertEquals("access WriteMemory NoError " + EPC1 + " ", result());
        reader.readMemory(MemoryBank.User, 0, 4);
        assertEquals("access ReadMemory NoError " + EPC1 + " 0000BEEF22223333", result());

        reader.setAccessPassword("0000ABCD");
        assertEquals("0000ABCD", reader.getAccessPassword());

        // a read past the end of the bank is refused by the reader
        reader.readMemory(MemoryBank.User, 3, 2);
        assertEquals("access ReadMemory OutOfRange " + EPC1 + " ", result());
        // the argument checks refuse before anything is sent
        assertEquals(ResultCode.InvalidParameter, reader.readMemory(MemoryBank.User, 0, 0));
        assertEquals(ResultCode.InvalidParameter, reader.readMemory(MemoryBank.User, -1, 1));
        assertEquals(ResultCode.InvalidParameter, reader.writeMemory(MemoryBank.User, 0, "12"));
        assertEquals(ResultCode.InvalidParameter, reader.getResultCode());
    }

    @Test
    public void blockWriteAndBlockErase() {
        connect();
        reader.blockWrite(MemoryBank.User, 2, "CAFEF00D");
        assertEquals("access BlockWrite NoError " + EPC1 + " ", result());
        reader.blockErase(MemoryBank.User, 1, 2);
        assertEquals("access BlockErase NoError " + EPC1 + " ", result());
        reader.readMemory(MemoryBank.User, 0, 4);
        assertEquals("access ReadMemory NoError " + EPC1 + " 000000000000F00D", result());
    }

    @Test
    public void lockUnlockPermaLockAndKill() throws Exception {
        connect();
        LockParam user = new LockParam(false, false, false, false, true);
        // the tag's access password is needed
        reader.lock(user);
        assertEquals("access Lock NonSpecificError " + EPC1 + " ", result());
        reader.setAccessPassword("0000ABCD");
        reader.lock(user);
        assertEquals("access Lock NoError " + EPC1 + " ", result());
        assertEquals(0x01, sim.getTags().get(0).getLocked());

        assertEquals(ResultCode.NoError, reader.unlock(user));
        String unlocked = await("access ");
        List<String> all = take();
        assertEquals("access Unlock NoError " + EPC1 + " ", unlocked);
        assertTrue(all.toString(), all.contains("action Unlock"));
        assertFalse(all.toString(), all.contains("action Lock"));
        assertEquals(0, sim.getTags().get(0).getLocked());

        reader.permaLock(user);
        assertEquals("access PermaLock NoError " + EPC1 + " ", result());
        reader.unlock(user);
        assertEquals("access Unlock NonSpecificError " + EPC1 + " ", result());

        reader.kill("00000001");
        assertEquals("access Kill NonSpecificError " + EPC1 + " ", result());
        reader.kill("12345678");
        assertEquals("access Kill NoError " + EPC1 + " ", result());
        reader.inventory();
        await("tag " + EPC2);
        reader.stop();
        await("action Stop");
        assertFalse(events.toString(), events.contains("tag " + EPC1 + " 0.0"));
    }
}
