package com.cydara.http;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the server for one kind of service (a ServicePath key): the first of its list that has
 * not failed yet. A failed server (addRunedPath) is skipped until a request succeeds
 * (clearAllPath); when every server has failed, getNextPath answers null once and starts over.
 */
public class ServiceHub {
    private final int mark;
    private final String language;
    private final int encrept;
    private final int version;
    /**
     * Only paths handed out by getNextPath are added here.
     */
    private final Set<String> runedPaths = new HashSet<>();
    private String currentPath;

    public ServiceHub(int mark, String language) {
        this(mark, language, 0, 0);
    }

    public ServiceHub(int mark, String language, int encrept, int version) {
        this.mark = mark;
        this.language = language;
        this.encrept = encrept;
        this.version = version;
    }

    public int getMark() {
        return mark;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Null entries in the list are skipped. After a null answer the failed set is empty, so the
     * next call starts again at the first server.
     */
    public synchronized String getNextPath() {
        List<String> paths = ServicePath.getInstance().getPaths(mark);
        if (paths != null) {
            for (String path : paths) {
                if (path != null && !runedPaths.contains(path)) {
                    currentPath = path;
                    return path;
                }
            }
        }
        currentPath = null;
        runedPaths.clear();
        return null;
    }

    /**
     * Marks the server returned last as failed; after a null answer it does nothing.
     */
    public synchronized void addRunedPath() {
        if (currentPath != null) {
            runedPaths.add(currentPath);
        }
    }

    public synchronized void clearAllPath() {
        runedPaths.clear();
    }
}
