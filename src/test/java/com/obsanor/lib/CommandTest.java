/*
 * Tests reader commands that end in a command-complete event, each on a reader connected to the
 * simulator. These are stored tags, saving and defaulting parameters, hard and soft resets, and
 * debug messages.
 */
package com.obsanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsanor.lib.rfid.type.BuzzerState;
import com.obsanor.lib.rfid.type.ResultCode;

import org.junit.Test;

public class CommandTest extends ReaderTestBase {

    @Test
    public void storedTagsAreSavedCountedLoadedAndRemoved() throws Exception {
        connect();
        reader.setStoredMode(true);
        assertTrue(reader.getStoredMode());
        assertEquals(ResultCode.NoError, reader.saveStoredTag(EPC1));
        assertEquals(ResultCode.NoError, reader.saveStoredTag(EPC2));
        // Two saves give a count of two.
        assertEquals(2, reader.getStoredTagCount());

        // The call returns NoError at once, and the tags arrive later as load events.
        assertEquals(ResultCode.NoError, reader.loadStoredTag());
        await("command LoadStoredTag");
        // After the first event come both stored tags, in the order they were saved, and then the
        // completion.
        assertEquals("[load " + EPC1 + ", load " + EPC2 + ", command LoadStoredTag]", take().subList(1, 4).toString());

        assertEquals(ResultCode.NoError, reader.removeAllStoredTags());
        await("command RemoveAllStoredTag");
        assertEquals(0, reader.getStoredTagCount());
    }

    @Test
    public void resetsAndParameterCommandsCompleteAndRestoreSettings() throws Exception {
        connect();
        reader.setBuzzer(BuzzerState.Low);
        assertEquals(ResultCode.NoError, reader.saveParameter());
        await("command SaveParemeter");
        reader.setBuzzer(BuzzerState.Off);
        assertEquals(ResultCode.NoError, reader.defaultParameter());
        await("command DefaultParameter");
        // Traced: Low was saved and then Off was set; the default gives High, and the hard reset
        // brings back the saved Low.
        assertEquals(BuzzerState.High, reader.getBuzzer());
        assertEquals(ResultCode.NoError, reader.hardReset());
        await("command HardReset");
        assertEquals(BuzzerState.Low, reader.getBuzzer());
        assertEquals(ResultCode.NoError, reader.softReset());
        await("command SoftReset");
    }

    @Test
    public void debugMessagesAreLoadedOnlyInDebugMode() throws Exception {
        connect();
        reader.setDebugMode(true);
        assertEquals(ResultCode.NoError, reader.loadDebugMessage());
        await("command Debug");
        // In debug mode, three debug lines come before the completion.
        assertEquals("[debug power 300, debug session 0, debug tags 2, command Debug]", take().subList(1, 5).toString());

        reader.setDebugMode(false);
        reader.loadDebugMessage();
        assertEquals("command Debug", await("command Debug"));
        // With debug mode off, the completion is the first event and no debug line comes before
        // it.
        assertFalse(events.toString(), events.get(0).startsWith("debug"));
    }
}
