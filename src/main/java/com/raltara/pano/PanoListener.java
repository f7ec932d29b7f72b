package com.raltara.pano;

/**
 * Events of a PanoView. The int results are 1 for success and 0 for failure.
 */
public interface PanoListener {

    /** The GL surface is ready. */
    void onPanoReady();

    /** A new video frame has been drawn. */
    void onFrameReady();

    /**
     * isLoaded, like success below, is 1 or 0 for the file at the given path.
     */
    void onImageLoaded(int isLoaded, String filePath);

    void onImageSaved(int success, String path);
}
