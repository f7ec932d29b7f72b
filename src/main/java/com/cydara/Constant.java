/*
 * Holds string constants in two nested groups: debug feature keys whose values repeat their own
 * names, and production and test base URLs for a notice service.
 */
package com.cydara;

public class Constant {

    public static class HOST_DEBUG{
        public static final String SHAKE = "SHAKE";
        public static final String HELP_CENTER = "HELP_CENTER";
        public static final String AD_SDK = "AD_SDK";
        public static final String MESSAGE_NOTICE = "MESSAGE_NOTICE";
    }

    public static class HOST_URL{
        public static final String APP_NOTICE_URL = "https://notice.example/";
        public static final String APP_NOTICE_TEST_URL = "https://203.0.113.10:7777/";
    }
}
