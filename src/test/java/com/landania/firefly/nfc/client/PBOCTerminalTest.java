/*
 * Feeds PBOCTerminal a simulated IsoDep card whose transceive answers are queued in order. Each
 * answer is a hex string of BER-TLV data followed by a status word. The tests check reading the
 * card number, falling back when the directory select fails, and signing a random number. They
 * also check the error codes for an unlisted card and for a refused signature.
 */
package com.landania.firefly.nfc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.tech.IsoDep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class PBOCTerminalTest {

    private static final String AID = "A000000333010101";
    private static final String PAN = "6222021234567890";
    /**
     * 5A with length 08 holds the 16-digit PAN, followed by the 5F24 and 9F4A entries.
     */
    private static final String RECORD_DATA = "5A08" + PAN + "5F2403301231" + "9F4A0182";
    private static final String OK = "9000";
    private static final String NOT_FOUND = "6A82";

    /** tag, one length byte, value */
    private static String tlv(String tag, String value) {
        // The length is the value's byte count (hex digits / 2) as two hex digits, so tlv("87",
        // "01") gives "870101".
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /**
     * The "2PAY.SYS.DDF01" name is stored as the hex of its bytes, and the 4F entry inside carries
     * AID.
     */
    private static final String PPSE = tlv("6F", tlv("84", HexUtil.bytesToHex("2PAY.SYS.DDF01".getBytes()))
            + tlv("A5", tlv("BF0C", tlv("61", tlv("4F", AID) + tlv("87", "01"))))) + OK;
    private static final String APP_FCI = tlv("6F", tlv("84", AID)
            + tlv("A5", tlv("50", "4445424954") + tlv("9F38", "9F66049F02069F3704"))) + OK;
    /**
     * RECORD is queued right after this answer, as the next one the terminal receives.
     */
    private static final String GPO = tlv("77", tlv("82", "7C00") + tlv("94", "08010101")) + OK;
    private static final String RECORD = tlv("70", RECORD_DATA) + OK;
    private static final String SIGNATURE = tlv("80", "1122334455667788") + OK;

    /**
     * The answers must be queued in the order the terminal sends its commands, because each
     * transceive takes the next one off the queue.
     */
    private static IsoDep card(String... responses) {
        IsoDep isoDep = ShadowIsoDep.newInstance();
        LinkedList<byte[]> queue = new LinkedList<byte[]>();
        for (String response : responses) {
            queue.add(HexUtil.hexToBytes(response));
        }
        shadowOf(isoDep).setTransceiveResponseQueue(queue);
        return isoDep;
    }

    @Test
    public void theCardNumberIsReadFromTheApplicationsRecords() throws Exception {
        // Four answers in turn: directory select, application select, GPO and record read.
        ICCardNumResult result = new PBOCTerminal(card(PPSE, APP_FCI, GPO, RECORD)).readICCardNum();
        assertTrue(result.isSuccess());
        assertEquals(PAN, result.getCardNum());
    }

    @Test
    public void withoutADirectoryTheKnownApplicationsAreTriedInTurn() throws Exception {
        // After two NOT_FOUND answers, the third select succeeds and reading goes on as before.
        // Four NOT_FOUND answers end in error 102.
        ICCardNumResult result = new PBOCTerminal(card(NOT_FOUND, NOT_FOUND, APP_FCI, GPO, RECORD)).readICCardNum();
        assertEquals(PAN, result.getCardNum());

        result = new PBOCTerminal(card(NOT_FOUND, NOT_FOUND, NOT_FOUND, NOT_FOUND)).readICCardNum();
        assertFalse(result.isSuccess());
        assertEquals(102, result.getErrorCode());
    }

    @Test
    public void aListedCardSignsTheRandomNumber() throws Exception {
        // The card counts as listed because its PAN is in the list passed in.
        ICSignResult result = new PBOCTerminal(card(PPSE, APP_FCI, GPO, RECORD, SIGNATURE))
                .GetRandomSign("12345678", new ArrayList<String>(Arrays.asList(PAN)));
        assertTrue(result.isSuccess());
        // rid, seven absent key tags, signed static data (record without its template, then the
        // AIP that 9F4A names), aip, 9F4A, the signed random, the signature, the card number
        assertEquals("A000000333########" + RECORD_DATA + "7C00#7C00#82#12345678#1122334455667788#" + PAN,
                result.getSignResult());
    }

    @Test
    public void anUnlistedCardOrAMissingSignatureFails() throws Exception {
        ICSignResult result = new PBOCTerminal(card(PPSE, APP_FCI, GPO, RECORD))
                .GetRandomSign("12345678", new ArrayList<String>(Arrays.asList("6222000000000000")));
        assertFalse(result.isSuccess());
        assertEquals(106, result.getErrorCode());

        // 6985 comes back in place of a signature, so error 109 and an empty sign result are
        // expected.
        result = new PBOCTerminal(card(PPSE, APP_FCI, GPO, RECORD, "6985"))
                .GetRandomSign("12345678", new ArrayList<String>(Arrays.asList(PAN)));
        assertFalse(result.isSuccess());
        assertEquals(109, result.getErrorCode());
        assertEquals("", result.getSignResult());
    }
}
