/*
 * Adds an input stream and a stored size to the base response; these stay null and zero until the
 * caller sets them.
 */
package com.landania.firefly.network;

import java.io.InputStream;

public class CMBCResponseWithStream extends CMBCResponseBase {
    private InputStream stream     = null;
    private long        streamSize = 0;

    public CMBCResponseWithStream() {
        super();
    }

    public InputStream getStream() {
        return this.stream;
    }

    public long getStreamSize() {
        return this.streamSize;
    }

    public void setStream(InputStream in) {
        this.stream = in;
    }

    /**
     * The size is recorded as given and is never checked against the stream.
     */
    public void setStreamSize(long size) {
        this.streamSize = size;
    }
}
