package com.raltara.pano;

/**
 * Resource class
 */
public final class R {

    public final static class string {
        public final static int app_name = com.telromex.unialarm.R.string.app_name;

        private string() {}
    }

    private R() {}

}
