package com.landania.firefly.utils.images;

import com.landania.firefly.utils.CMBCLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cache of files in one folder, bounded in total bytes: when it grows past its size the entries
 * used longest ago are deleted first. A journal in the folder records each write (CLEAN key
 * length), read (READ key) and removal (REMOVE key), so the entries and their order of use survive
 * a restart. A JournalTrimTask on a background thread evicts and, once the journal holds many more
 * lines than entries, rewrites it.
 */
public final class DiskLruCache implements Closeable {

    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String MAGIC = "com.landania.firefly.DiskLruCache";
    static final String VERSION = "1";
    /**
     * Compaction waits for at least this many redundant lines, so a small cache doesn't rewrite
     * its journal often.
     */
    static final int COMPACT_THRESHOLD = 2000;

    private static final String CLEAN = "CLEAN";
    private static final String READ = "READ";
    private static final String REMOVE = "REMOVE";
    private static final String TAG = "DiskLruCache";

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final long maxSize;
    private long size = 0;
    /** Open while the cache is; null once it is closed. */
    Writer journalWriter;
    /** Entry lengths by key, in order of use: the eldest first. */
    private final LinkedHashMap<String, Long> lruEntries = new LinkedHashMap<String, Long>(0, 0.75f,
            true);
    /** Journal lines that no longer describe an entry. */
    private int redundantOpCount;
    /**
     * Set when the journal read back had an unfinished last line or named a missing or changed
     * file; open then writes the journal anew.
     */
    private boolean journalNeedsRebuild;

    /**
     * At most one thread, which ends after 60 idle seconds; queued trims run one after another.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final JournalTrimTask trimTask = new JournalTrimTask(this);

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the folder, reading back its journal. A journal that can't be read
     * empties the folder and starts a new cache there.
     */
    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        // A zero size would evict every entry.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                // Compaction has to come before reopenJournal, because the writer appends to
                // whatever journal file is there.
                if (cache.journalNeedsRebuild) {
                    cache.compactJournal();
                }
                reopenJournal(cache);
                return cache;
            } catch (IOException e) {
                CMBCLog.e(TAG, "journal of " + directory + " is unreadable, removing", e);
                // A new cache object is made below, because this one holds entries read before the
                // failure.
                cache.deleteContents();
            }
        }
        // mkdirs also covers a first open, when the folder doesn't exist yet.
        directory.mkdirs();
        cache = new DiskLruCache(directory, maxSize);
        // Writes a new journal holding only the header.
        cache.compactJournal();
        reopenJournal(cache);
        return cache;
    }

    /**
     * Opens the journal for appending after it was written anew.
     */
    static void reopenJournal(DiskLruCache cache) throws IOException {
        // Append mode: new lines go after what compactJournal or an earlier run wrote.
        cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(cache.journalFile, true), "US-ASCII"));
    }

    private void readJournal() throws IOException {
        String text = readAll(journalFile);
        // The -1 limit keeps the empty text after a final newline. A whole journal therefore ends
        // in "", and an unfinished line shows up as non-empty.
        String[] lines = text.split("\n", -1);
        // The header is the magic line, the version line, then an empty line.
        if (lines.length < 3 || !MAGIC.equals(lines[0]) || !VERSION.equals(lines[1])
                || !"".equals(lines[2])) {
            throw new IOException("unexpected journal header");
        }
        // The text after the last newline is an unfinished line (the app stopped while writing
        // it): it is left out and the journal is written anew.
        int last = lines.length - 1;
        if (!"".equals(lines[last])) {
            journalNeedsRebuild = true;
        }
        int lineCount = 0;
        for (int i = 3; i < last; i++) {
            readJournalLine(lines[i]);
            lineCount++;
        }
        // Every line read that no longer backs an entry is redundant; for example, 5 lines that
        // leave 2 entries give 3.
        redundantOpCount = lineCount - lruEntries.size();
    }

    private void readJournalLine(String line) throws IOException {
        // Keys hold no space (see validateKey), so a line splits into exactly its words.
        String[] parts = line.split(" ");
        if (parts.length == 3 && CLEAN.equals(parts[0])) {
            try {
                // Putting a key again replaces its length and moves it to the newest end.
                lruEntries.put(parts[1], Long.valueOf(parts[2]));
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (parts.length == 2 && READ.equals(parts[0])) {
            // get on the access-ordered map moves the key to the newest end, replaying the read's
            // place in the order of use.
            lruEntries.get(parts[1]);
        } else if (parts.length == 2 && REMOVE.equals(parts[0])) {
            // Removing a key that isn't there does nothing.
            lruEntries.remove(parts[1]);
        } else {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Drops entries whose file is gone or has another length, deletes files of no entry (left
     * from unfinished writes) and adds up the size.
     */
    private void processJournal() {
        Iterator<Map.Entry<String, Long>> it = lruEntries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            File file = entryFile(entry.getKey());
            // A length mismatch means the file doesn't hold what the journal says was written.
            if (!file.isFile() || file.length() != entry.getValue().longValue()) {
                file.delete();
                it.remove();
                journalNeedsRebuild = true;
            } else {
                size += entry.getValue().longValue();
            }
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // This also removes put's leftover temp files and journal.tmp: keys hold no dot,
                // so those names are never entries.
                if (!name.equals(JOURNAL_FILE) && !lruEntries.containsKey(name)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The entry's content, or null when the cache holds no entry for the key. Reading makes the
     * entry the most recently used.
     */
    public synchronized InputStream get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        // The lookup also moves the entry to the newest end of the access order.
        if (lruEntries.get(key) == null) {
            return null;
        }
        InputStream in;
        try {
            in = new FileInputStream(entryFile(key));
        } catch (IOException e) {
            // The file was deleted behind the cache's back.
            removeEntry(key);
            return null;
        }
        // A READ line never describes an entry, so it counts as redundant at once.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        // Flushed at once so the order of use survives an app stop.
        journalWriter.flush();
        if (needsCompaction()) {
            executorService.submit(trimTask);
        }
        return in;
    }

    /**
     * Stores the stream's bytes under the key, replacing any entry it had. Returns the number of
     * bytes stored.
     */
    public long put(String key, InputStream in) throws IOException {
        validateKey(key);
        // The nanoTime suffix keeps two puts of one key from sharing a temp file. The dot keeps
        // the name from ever matching a key.
        File tmp = new File(directory, key + "." + System.nanoTime() + ".tmp");
        long length = 0;
        OutputStream out = new FileOutputStream(tmp);
        // The stream is copied outside the lock, so a slow stream doesn't hold up other cache
        // calls.
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                length += len;
            }
        } catch (IOException e) {
            // A failed copy leaves no temp file behind.
            out.close();
            tmp.delete();
            throw e;
        }
        out.close();
        synchronized (this) {
            // The cache may have been closed during the copy.
            if (journalWriter == null) {
                tmp.delete();
                throw new IllegalStateException("cache is closed");
            }
            File file = entryFile(key);
            // The rename makes the new content appear whole under the key, never half written.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("can't store " + file);
            }
            // A replaced entry's old CLEAN line is now redundant, and its length leaves the size.
            Long old = lruEntries.put(key, Long.valueOf(length));
            if (old != null) {
                size -= old.longValue();
                redundantOpCount++;
            }
            size += length;
            journalWriter.append(CLEAN + ' ' + key + ' ' + length + '\n');
            journalWriter.flush();
            // Eviction and compaction run on the background thread, not in the caller.
            if (size > maxSize || needsCompaction()) {
                executorService.submit(trimTask);
            }
        }
        return length;
    }

    private void removeEntry(String key) throws IOException {
        Long length = lruEntries.remove(key);
        if (length == null) {
            return;
        }
        File file = entryFile(key);
        // A file that is already gone is fine; only a failed delete of an existing file throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("can't delete " + file);
        }
        size -= length.longValue();
        redundantOpCount++;
        // Not flushed here; trimToSize flushes after its loop.
        journalWriter.append(REMOVE + ' ' + key + '\n');
    }

    /**
     * Deletes the entries used longest ago until the cache is within its size.
     */
    synchronized void trimToSize() throws IOException {
        while (size > maxSize) {
            // The first key of the access-ordered map is the one used longest ago.
            String eldest = lruEntries.keySet().iterator().next();
            removeEntry(eldest);
        }
        journalWriter.flush();
    }

    /**
     * True when the journal has at least COMPACT_THRESHOLD lines that describe no entry, and more
     * of those than entries.
     */
    synchronized boolean needsCompaction() {
        // For example, 2500 redundant lines with 3000 entries don't trigger compaction yet; with
        // 2000 entries they do.
        return redundantOpCount >= COMPACT_THRESHOLD && redundantOpCount >= lruEntries.size();
    }

    /**
     * Writes the journal anew with one CLEAN line per entry, in order of use; the journal is
     * closed afterwards, reopenJournal opens it again.
     */
    synchronized void compactJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
            journalWriter = null;
        }
        // The journal is written to a temp file and renamed, so a stop midway leaves the old
        // journal whole.
        Writer writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), "US-ASCII"));
        try {
            writer.write(MAGIC + "\n" + VERSION + "\n\n");
            // Iteration follows access order, so reading the journal back restores the same order
            // of use.
            for (Map.Entry<String, Long> entry : lruEntries.entrySet()) {
                writer.write(CLEAN + ' ' + entry.getKey() + ' ' + entry.getValue() + '\n');
            }
        } finally {
            writer.close();
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("can't replace " + journalFile);
        }
        // The new journal has one line per entry and no redundant ones.
        redundantOpCount = 0;
        journalNeedsRebuild = false;
    }

    @Override
    public synchronized void close() throws IOException {
        // A second close does nothing.
        if (journalWriter == null) {
            return;
        }
        // Trims first, so the folder is within maxSize once the cache is closed.
        trimToSize();
        journalWriter.close();
        journalWriter = null;
        // shutdown accepts no new tasks; tasks already queued still run.
        executorService.shutdown();
    }

    private void deleteContents() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only files are deleted; subfolders stay.
            if (file.isFile() && !file.delete()) {
                throw new IOException("can't delete " + file);
            }
        }
    }

    private File entryFile(String key) {
        return new File(directory, key);
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Keys name files and journal words: 1 to 64 of a-z, 0-9, '_' and '-'.
     */
    private static void validateKey(String key) {
        // The pattern keeps out spaces, newlines, dots and path characters, which would break
        // journal lines or file names.
        if (key == null || !key.matches("[a-z0-9_-]{1,64}")) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,64}: \"" + key + "\"");
        }
    }

    private static String readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // US-ASCII, because the journal holds only ASCII text.
            return out.toString("US-ASCII");
        } finally {
            in.close();
        }
    }
}
