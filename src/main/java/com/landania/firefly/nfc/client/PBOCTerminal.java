/*
 * Talks to a contactless card through IsoDep APDUs in EMV order. readApplication connects, selects
 * an application, sends GET PROCESSING OPTIONS with values built from the card's PDOL, and reads
 * every record the AFL lists, parsing each answer into one shared tag store. The two public
 * methods differ only in what they do afterwards: readICCardNum takes the card number from the
 * store, while GetRandomSign also checks the card against a list, reports the AID prefix, AIP and
 * static data, and sends INTERNAL AUTHENTICATE. mAid, mAip and mStaticData are written during
 * readApplication and read only after it succeeds, so each public call refreshes them.
 */
package com.landania.firefly.nfc.client;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * A PBOC (EMV) terminal over an IsoDep card: selects the card's payment application, runs GET
 * PROCESSING OPTIONS and reads the application's records; from them it gives the card number, and
 * with INTERNAL AUTHENTICATE the card's signature of a terminal random number.
 * Error codes: 101 no connection to the card, 102 no payment application, 103 processing options
 * refused, 104 a record could not be read, 106 not one of the listed cards, 109 the card did not
 * sign. A lost card shows as an IOException.
 */
public class PBOCTerminal {

    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    /** PBOC debit, credit and quasi-credit applications, tried when the card lists none */
    private static final String[] PBOC_AIDS = { "A000000333010101", "A000000333010102", "A000000333010103" };

    private final IsoDep mIsoDep;
    private byte[] mAid;
    private byte[] mAip;
    /**
     * Holds the records marked for offline authentication, plus the AIP when the tag list asks for
     * it; it is reset at the start of each record read, so calls do not accumulate.
     */
    private final ByteArrayOutputStream mStaticData = new ByteArrayOutputStream();

    public PBOCTerminal(IsoDep isoDep) {
        mIsoDep = isoDep;
    }

    public ICCardNumResult readICCardNum() throws IOException {
        ICCardNumResult result = new ICCardNumResult();
        ISO7816.BerHouse tlvs = new ISO7816.BerHouse();
        // Only the card number is needed, so a 9F37 field in the PDOL gets the digits 00000000
        // here, since no signature follows.
        if (readApplication(result, tlvs, "00000000")) {
            result.setCardNumfromTlvs(tlvs);
        }
        return result;
    }

    /**
     * @param random 8 hex digits, the unpredictable number the card signs
     * @param cardNumberList the cards accepted; none listed accepts any card
     */
    public ICSignResult GetRandomSign(String random, ArrayList<String> cardNumberList) throws IOException {
        ICSignResult result = new ICSignResult();
        ISO7816.BerHouse tlvs = new ISO7816.BerHouse();
        if (!readApplication(result, tlvs, random)) {
            return result;
        }
        result.setAllFromTlvs(tlvs);
        // A null or empty list accepts any card; otherwise the number taken from the tags must
        // equal one entry exactly.
        if (cardNumberList != null && !cardNumberList.isEmpty() && !cardNumberList.contains(result.getCardNo())) {
            fail(result, 106, "This card is not one of the listed cards.");
            return result;
        }
        // The first five AID bytes, or the whole AID if it is shorter.
        result.setRID(HexUtil.bytesToHex(Arrays.copyOf(mAid, Math.min(5, mAid.length))));
        result.setAIP(HexUtil.bytesToHex(mAip));
        result.setStaticData(HexUtil.bytesToHex(mStaticData.toByteArray()));

        byte[] rnd = HexUtil.hexToBytes(random);
        // INTERNAL AUTHENTICATE (INS 88) carries the random number as its data.
        byte[] response = transceive(apdu(0x00, 0x88, 0x00, 0x00, rnd));
        byte[] sign = null;
        if (response != null && response.length > 2) {
            // A response starting with 80 is format 1, whose value is the signature itself;
            // otherwise the signed dynamic data is read from tag 9F4B.
            if (response[0] == (byte) 0x80) {
                ISO7816.BerHouse format1 = new ISO7816.BerHouse();
                format1.parse(response);
                sign = format1.GetValue((short) 0x80);
            } else {
                ISO7816.BerHouse format2 = new ISO7816.BerHouse();
                format2.parse(response);
                sign = format2.GetValue((short) 0x9F4B);
            }
        }
        // A refused command, a response of two bytes or less, or a missing tag all end here.
        if (sign == null) {
            fail(result, 109, "The card did not sign the random number.");
            return result;
        }
        result.setDataForSign(random);
        result.setSignRsp(HexUtil.bytesToHex(sign));
        return result;
    }

    private static void fail(ICResult result, int code, String msg) {
        result.setErrorCode(code);
        result.setErrMsg(msg);
    }

    /**
     * Selects the application and reads its data into tlvs; false with the error in result when a
     * step fails.
     */
    private boolean readApplication(ICResult result, ISO7816.BerHouse tlvs, String random) throws IOException {
        try {
            // Connecting only when needed lets both public methods run on the same tag one after
            // the other.
            if (!mIsoDep.isConnected()) {
                mIsoDep.connect();
            }
        } catch (IOException e) {
            fail(result, 101, "Could not connect to the card.");
            return false;
        }

        byte[] fci = selectApplication();
        if (fci == null) {
            fail(result, 102, "The card has no payment application.");
            return false;
        }
        // The FCI tags, including the PDOL in 9F38, go into the same store that later holds the
        // GPO answer and the records.
        tlvs.parse(fci);

        byte[] pdolData = buildDolData(tlvs.GetValue((short) 0x9F38), random);
        // Template 83 with a one-byte length: for example 83 00 when the card has no PDOL, or 83
        // 08 followed by 8 bytes for a PDOL of 9F66 04 9F37 04.
        byte[] gpoData = new byte[pdolData.length + 2];
        gpoData[0] = (byte) 0x83;
        gpoData[1] = (byte) pdolData.length;
        System.arraycopy(pdolData, 0, gpoData, 2, pdolData.length);
        byte[] gpo = transceive(apdu(0x80, 0xA8, 0x00, 0x00, gpoData));
        if (gpo == null || gpo.length < 2) {
            fail(result, 103, "The card refused the processing options.");
            return false;
        }
        byte[] afl;
        if (gpo[0] == (byte) 0x80) {
            // format 1: AIP and AFL in one value
            ISO7816.BerHouse format1 = new ISO7816.BerHouse();
            format1.parse(gpo);
            byte[] value = format1.GetValue((short) 0x80);
            // Fewer than two bytes cannot hold the AIP; the first two bytes are the AIP and the
            // rest is the AFL.
            if (value == null || value.length < 2) {
                fail(result, 103, "The card refused the processing options.");
                return false;
            }
            mAip = Arrays.copyOf(value, 2);
            afl = Arrays.copyOfRange(value, 2, value.length);
        } else {
            // Format 2 is parsed into the shared store, where 82 is the AIP and 94 the AFL.
            tlvs.parse(gpo);
            mAip = tlvs.GetValue((short) 0x82);
            afl = tlvs.GetValue((short) 0x94);
        }
        // No AFL means no records to read; the data read so far still counts as success.
        if (afl == null) {
            afl = new byte[0];
        }
        mStaticData.reset();

        // Each AFL entry is four bytes, and a trailing partial entry is skipped. For example, 08
        // 01 03 02 gives SFI 1 and records 1 to 3, the first two of them for static data.
        for (int i = 0; i + 3 < afl.length; i += 4) {
            int sfi = (afl[i] & 0xFF) >> 3;
            int first = afl[i + 1] & 0xFF;
            int last = afl[i + 2] & 0xFF;
            int authRecords = afl[i + 3] & 0xFF;
            for (int record = first; record <= last; record++) {
                /**
                 * READ RECORD: P1 is the record number, and P2 is the SFI shifted left three bits
                 * with 4 in the low bits, meaning that P1 names a record.
                 */
                byte[] data = transceive(new byte[] { 0x00, (byte) 0xB2, (byte) record, (byte) ((sfi << 3) | 4), 0x00 });
                if (data == null) {
                    fail(result, 104, "A record of the card could not be read.");
                    return false;
                }
                tlvs.parse(data);
                /**
                 * Counts from the first record of the entry, so an authRecords of 0 adds none of
                 * them.
                 */
                if (record - first < authRecords) {
                    addStaticData(sfi, data);
                }
            }
        }
        // the static data tag list names the AIP when it is signed as well
        byte[] tagList = tlvs.GetValue((short) 0x9F4A);
        // Only a tag list of exactly the single tag 82 is handled; the AIP then goes after all the
        // records.
        if (tagList != null && mAip != null && tagList.length == 1 && tagList[0] == (byte) 0x82) {
            mStaticData.write(mAip, 0, mAip.length);
        }
        return true;
    }

    /**
     * Records of SFI 1 to 10 count without their 70 template, the others whole.
     */
    private void addStaticData(int sfi, byte[] record) {
        // The template header is two bytes for a one-byte length, or two plus the low bits of 0x81
        // or 0x82; so 70 81 xx starts the copy at byte 3.
        if (sfi <= 10 && record.length > 2 && record[0] == 0x70) {
            int start = 2;
            if ((record[1] & 0x80) != 0) {
                start = 2 + (record[1] & 0x7F);
            }
            mStaticData.write(record, start, record.length - start);
        } else {
            mStaticData.write(record, 0, record.length);
        }
    }

    /**
     * The FCI of the selected application: the one the card's PPSE lists, else a PBOC one.
     */
    private byte[] selectApplication() throws IOException {
        // SELECT by name of the PPSE.
        byte[] ppse = transceive(apdu(0x00, 0xA4, 0x04, 0x00, PPSE));
        if (ppse != null) {
            ISO7816.BerHouse dir = new ISO7816.BerHouse();
            dir.parse(ppse);
            // Only the 4F value the parse returns is tried; if it cannot be selected, the fixed
            // list follows.
            byte[] aid = dir.GetValue((short) 0x4F);
            if (aid != null) {
                byte[] fci = transceive(apdu(0x00, 0xA4, 0x04, 0x00, aid));
                if (fci != null) {
                    mAid = aid;
                    return fci;
                }
            }
        }
        // Tried in order; the first one the card selects wins.
        for (String hex : PBOC_AIDS) {
            byte[] aid = HexUtil.hexToBytes(hex);
            byte[] fci = transceive(apdu(0x00, 0xA4, 0x04, 0x00, aid));
            if (fci != null) {
                mAid = aid;
                return fci;
            }
        }
        return null;
    }

    /**
     * The terminal's values for a data object list: no amount, China as country and currency,
     * today's date and time, the random number; zeros for the rest.
     */
    private static byte[] buildDolData(byte[] dol, String random) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (dol == null) {
            return out.toByteArray();
        }
        Date now = new Date();
        int pos = 0;
        // A DOL lists tag and length pairs without values; the output joins one field of exactly
        // that length per pair.
        while (pos < dol.length) {
            int tag = dol[pos] & 0xFF;
            pos++;
            // Low five bits all set mark a two-byte tag, for example 0x9F & 0x1F = 0x1F; tags
            // longer than two bytes are not handled.
            if ((tag & 0x1F) == 0x1F && pos < dol.length) {
                tag = (tag << 8) | (dol[pos] & 0xFF);
                pos++;
            }
            // A tag without its length byte ends the list.
            if (pos >= dol.length) {
                break;
            }
            int length = dol[pos] & 0xFF;
            pos++;
            byte[] value;
            switch (tag) {
            case 0x9F66: // terminal transaction qualifiers: qPBOC, online capable
                value = new byte[] { 0x28, 0x00, 0x00, 0x00 };
                break;
            case 0x9F1A:
            case 0x5F2A:
                value = new byte[] { 0x01, 0x56 };
                break;
            case 0x9A:
                value = HexUtil.hexToBytes(new SimpleDateFormat("yyMMdd", Locale.US).format(now));
                break;
            case 0x9F21:
                value = HexUtil.hexToBytes(new SimpleDateFormat("HHmmss", Locale.US).format(now));
                break;
            case 0x9F37:
                value = HexUtil.hexToBytes(random);
                break;
            default:
                value = new byte[0];
                break;
            }
            // Values shorter than the field are padded with zeros on the right and longer ones are
            // cut, so each field is exactly length bytes; unknown tags become all zeros.
            byte[] field = new byte[length];
            System.arraycopy(value, 0, field, 0, Math.min(length, value.length));
            out.write(field, 0, length);
        }
        return out.toByteArray();
    }

    private static byte[] apdu(int cla, int ins, int p1, int p2, byte[] data) {
        // Command case 4 is the header, Lc, the data and Le 00, so data.length + 6 bytes, for
        // example 20 for the 14-byte PPSE name; Lc is one byte, so the data must be at most 255
        // bytes.
        byte[] command = new byte[data.length + 6];
        command[0] = (byte) cla;
        command[1] = (byte) ins;
        command[2] = (byte) p1;
        command[3] = (byte) p2;
        command[4] = (byte) data.length;
        System.arraycopy(data, 0, command, 5, data.length);
        command[command.length - 1] = 0x00;
        return command;
    }

    /**
     * The response data without its status word, or null unless the status is 90 00.
     */
    private byte[] transceive(byte[] command) throws IOException {
        byte[] response = mIsoDep.transceive(command);
        // Any status other than 90 00, including 61xx or 6Cxx, counts as failure; an IOException
        // from IsoDep, such as a lost card, propagates.
        if (response == null || response.length < 2 || response[response.length - 2] != (byte) 0x90
                || response[response.length - 1] != 0x00) {
            return null;
        }
        return Arrays.copyOf(response, response.length - 2);
    }
}
