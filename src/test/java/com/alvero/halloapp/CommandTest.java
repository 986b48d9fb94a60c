/*
 * Checks that a Command survives a round trip through its toString form with its message id and
 * content intact, that JSON carrying only a message id yields a null content object, and that text
 * which is not JSON falls back to message id 0 with empty content.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvero.halloapp.Model.Command;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    @Test
    public void commandRoundTripsAndFallsBack() throws Exception {
        Command emoji = new Command();
        emoji.msgId = Command.MessageID.MojiImage;
        emoji.contentObj.put("image", "smile");
        Command back = new Command(emoji.toString());
        // MojiImage is expected to come back as message id 1004.
        assertEquals(1004, (int) back.msgId);
        assertEquals("smile", back.contentObj.getString("image"));

        Command noContent = new Command(new JSONObject().put("msgid", 1002).toString());
        assertEquals(1002, (int) noContent.msgId);
        assertNull(noContent.contentObj);

        Command broken = new Command("not json");
        assertEquals(0, (int) broken.msgId);
        assertEquals(0, broken.contentObj.length());
    }
}
