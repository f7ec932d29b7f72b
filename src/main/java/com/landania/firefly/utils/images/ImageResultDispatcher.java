/*
 * When run, passes the list given at construction to the load task's callback, on whatever thread
 * runs it.
 */
package com.landania.firefly.utils.images;

import java.util.ArrayList;

final class ImageResultDispatcher implements Runnable {
    private final ArrayList results;

    final ImageCache.ImageLoadTask loadTask;

   ImageResultDispatcher(ImageCache.ImageLoadTask task, ArrayList list) {
        loadTask = task;
        results = list;
    }
    
    @Override
    public final void run() {
    	loadTask.callback.finish(results);
    }
}
