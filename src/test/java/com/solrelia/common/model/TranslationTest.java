/*
 * Builds the raw bytes of a dictionary entry by hand with DataOutputStream and checks what
 * Translation parses from them. The expected results are the header with the hint, the frequency
 * rank as the code, a summary of the shown tokens, and the tokens grouped by speech type.
 */
package com.solrelia.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Writes a string as one length byte followed by its UTF-8 bytes, so each string's byte length
     * must fit in that byte.
     */
    private static void str8(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeByte(b.length);
        out.write(b);
    }

    @Test
    public void entryDataIsParsedIntoItsTokens() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(742);                 // frequency rank
        str8(out, "das");                    // hint
        out.writeByte(4);                    // tokens: word, speech type, score
        str8(out, "house");
        out.writeByte(1);
        out.writeByte(100);
        str8(out, "home");
        out.writeByte(1);
        out.writeByte(50);
        str8(out, "domestic");
        out.writeByte(2);
        out.writeByte(20);
        str8(out, "hidden");
        out.writeByte(2);
        // 200 read back as a signed byte is 200 - 256 = -56, so "hidden" is left out of both the
        // summary and the token list.
        out.writeByte(200);                  // >= 128: negative, not shown
        out.writeByte(2);                    // examples
        out.writeShort(5);
        out.writeShort(6);

        Translation t = new Translation();
        t.setRawText("Haus".getBytes(StandardCharsets.UTF_8));
        t.setRawData(bytes.toByteArray());

        // The hint follows the raw text in brackets.
        assertEquals("Haus [das]", t.getSpannedHeader().toString());
        assertEquals("Haus", t.getText());
        assertEquals(742, t.getCode());
        assertEquals("house, home, domestic", t.getSummary());
        // Speech type 1 shows as noun and 2 as adjective; the words within a group are joined by
        // commas, and the groups are split by a blank line.
        assertEquals("noun:  house, home\n\nadjective:  domestic", t.getSpannedTokens().toString());
    }
}
