/*
 * Part of the app server's stand-in (AppServer): where the Z801C host (model 25) keeps the
 * detectors it learnt on its wireless zones 129 to 192, as its pairing screen
 * (StudySetting801zActivity) reads them: a mask of type 33, ID 1, for each group of 8 zones
 * (factory-801c.txt), zone 128 + n in order (n - 1) / 8 + 1 at bit (n - 1) % 8.
 */
package standin;

final class Detectors801c {

    private Detectors801c() {
    }

    /** The mask (paraType|paraOrder|paraID) that holds the zone's detector; null for no wireless zone. */
    static String mask(String zone) {
        int n = zone != null && zone.matches("\\d{1,3}") ? Integer.parseInt(zone) - 128 : 0;
        return n < 1 || n > 64 ? null : "33|" + ((n - 1) / 8 + 1) + "|1";
    }

    /** The zone's bit in its mask. */
    static int bit(String zone) {
        return mask(zone) == null ? 0 : 1 << ((Integer.parseInt(zone) - 129) % 8);
    }
}
