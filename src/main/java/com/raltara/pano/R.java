package com.raltara.pano;

/**
 * Resource class
 */
public final class R {

    public final static class string {
        public final static int app_name = 2131624033;

        private string() {}
    }

    private R() {}

}
