/*
 * Exercises DiskLruCache through put, get, trimToSize and close, and through JournalTrimTask, in a
 * fresh temporary folder for each test. Entries live as files named by their keys, and a journal
 * in the same folder records them, so reopening the folder brings back both the entries and their
 * order of use. The helpers write and read ASCII, so each character counts as one byte toward the
 * size limit. read closes the stream it opens and returns null for a missing entry. Trimming drops
 * the entry used longest ago, from the index and from disk.
 */
package com.landania.firefly.utils.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        cache.put(key, new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        InputStream in = cache.get(key);
        if (in == null) {
            return null;
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        } finally {
            in.close();
        }
    }

    @Test
    public void evictsTheEntryUsedLongestAgoAndKeepsTheOrderAcrossAReopen() throws Exception {
        File dir = folder.newFolder("cache");
        // The limit is 25 bytes: two 10-byte entries fit, and a third makes 30, which forces one
        // entry out.
        DiskLruCache cache = DiskLruCache.open(dir, 25);
        put(cache, "a", "aaaaaaaaaa");
        put(cache, "b", "bbbbbbbbbb");
        assertEquals("aaaaaaaaaa", read(cache, "a"));   // a is now used after b
        put(cache, "c", "cccccccccc");                 // 30 bytes > 25
        // The trim task evicts b, which became the least recently used once a was read, leaving 30
        // - 10 = 20 bytes within the 25-byte limit.
        new JournalTrimTask(cache).call();

        assertNull(read(cache, "b"));
        assertFalse(new File(dir, "b").exists());
        assertEquals("cccccccccc", read(cache, "c"));
        cache.close();

        // the journal brings back the entries and their order: a was used before c
        cache = DiskLruCache.open(dir, 25);
        assertNull(read(cache, "b"));
        // a, c and d make 30 bytes again, and the journal order says a was used before c, so a is
        // the entry dropped.
        put(cache, "d", "dddddddddd");
        cache.trimToSize();
        assertNull(read(cache, "a"));
        assertEquals("cccccccccc", read(cache, "c"));
        assertEquals("dddddddddd", read(cache, "d"));
        cache.close();
    }

    @Test
    public void replacingAnEntryCountsOnlyItsNewLength() throws Exception {
        DiskLruCache cache = DiskLruCache.open(folder.newFolder("cache"), 20);
        put(cache, "a", "aaaaaaaaaa");
        // Replacing a keeps its size at 10, not 20, so adding b brings the total to exactly the
        // 20-byte limit and nothing is evicted.
        put(cache, "a", "AAAAAAAAAA");
        put(cache, "b", "bbbbbbbbbb");
        cache.trimToSize();
        assertEquals("AAAAAAAAAA", read(cache, "a"));
        assertEquals("bbbbbbbbbb", read(cache, "b"));
        cache.close();
    }

    @Test
    public void anUnfinishedLastJournalLineIsLeftOutAndABadJournalEmptiesTheCache() throws Exception {
        File dir = folder.newFolder("cache");
        DiskLruCache cache = DiskLruCache.open(dir, 100);
        put(cache, "a", "aaaa");
        cache.close();
        File journal = new File(dir, DiskLruCache.JOURNAL_FILE);
        // Appended after close, so this text becomes the journal's last line.
        try (FileOutputStream out = new FileOutputStream(journal, true)) {
            out.write("REMOVE a".getBytes(StandardCharsets.US_ASCII));   // no newline: cut off
        }
        cache = DiskLruCache.open(dir, 100);
        // The cut-off REMOVE line is ignored on reopen, so a survives with its data.
        assertEquals("aaaa", read(cache, "a"));
        cache.close();

        // The journal is overwritten with content lacking the expected header. Reopening then
        // discards every entry and its file, yet the cache still accepts new writes.
        Files.write(journal.toPath(), "something else\n".getBytes(StandardCharsets.US_ASCII));
        cache = DiskLruCache.open(dir, 100);
        assertNull(read(cache, "a"));
        assertFalse(new File(dir, "a").exists());
        put(cache, "b", "bb");
        assertEquals("bb", read(cache, "b"));
        cache.close();
    }

    @Test
    public void manyReadsCompactTheJournalAndWritingGoesOnAfterwards() throws Exception {
        File dir = folder.newFolder("cache");
        DiskLruCache cache = DiskLruCache.open(dir, 100);
        put(cache, "a", "aaaa");
        // Reading a COMPACT_THRESHOLD times is enough for the reads to trigger compaction.
        for (int i = 0; i < DiskLruCache.COMPACT_THRESHOLD; i++) {
            read(cache, "a");
        }
        // the reads themselves hand the cache a trim task; running one more changes nothing
        new JournalTrimTask(cache).call();
        assertFalse(cache.needsCompaction());
        // After compaction the journal holds only the header (magic, version and a blank line) and
        // one CLEAN line per live entry with its length, here a at 4 bytes. The read history is
        // gone.
        assertEquals(DiskLruCache.MAGIC + "\n" + DiskLruCache.VERSION + "\n\nCLEAN a 4\n",
                new String(Files.readAllBytes(new File(dir, DiskLruCache.JOURNAL_FILE).toPath()),
                        StandardCharsets.US_ASCII));

        // A write after compaction must still reach the journal: the reopen below finds b.
        put(cache, "b", "bb");
        cache.close();
        cache = DiskLruCache.open(dir, 100);
        assertNotNull(read(cache, "a"));
        assertEquals("bb", read(cache, "b"));
        cache.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void keysThatAreNoPlainFileNamesAreRefused() throws Exception {
        DiskLruCache cache = DiskLruCache.open(folder.newFolder("cache"), 100);
        // Keys become file names in the cache folder, so a key with a path part is refused with
        // IllegalArgumentException before anything is written.
        put(cache, "../a", "x");
    }
}
