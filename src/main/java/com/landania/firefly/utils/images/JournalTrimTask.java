/*
 * Trims the disk cache to its size limit and compacts and reopens its journal when needed. It
 * stops at once if the journal writer is null.
 */
package com.landania.firefly.utils.images;

import java.util.concurrent.Callable;

final class JournalTrimTask implements Callable<Void> {
	  final DiskLruCache diskCache;

	  JournalTrimTask(DiskLruCache diskCache) {
	    this.diskCache = diskCache;
	  }

	  @Override
	  public Void call() throws Exception {
	    // All three steps happen under the cache's lock, so other code locking the cache sees them
	    // as one step.
	    synchronized (diskCache) {
	      if (diskCache.journalWriter == null) {
	        return null; // Closed.
	      }
	      diskCache.trimToSize();
	      if (diskCache.needsCompaction()) {
	    	  diskCache.compactJournal();
	    	  DiskLruCache.reopenJournal(diskCache);
	      }
	    }
	    return null;
	  }
	}
