/*
 * Stand-in for the P2P SDK's P2PSpecial (com.p2p.core): its HttpSend, the account requests the
 * SDK sends to the account server, handed on to the project's own com.cydara.http.HttpMethods.
 */
package com.p2p.core;

import com.cydara.http.HttpMethods;
import com.cydara.subscribers.SubscriberListener;

public class P2PSpecial {

    public static class HttpSend {

        private static HttpSend instance;

        public static synchronized HttpSend getInstance() {
            if (instance == null) {
                instance = new HttpSend();
            }
            return instance;
        }

        public void register(String versionFlag, String email, String countryCode, String phoneNo, String userPwd,
                             String reUserPwd, String verifyCode, String ignoreSafeWarning, String isValidMail,
                             String mailCode, String anonymousId, SubscriberListener subscriberListener) {
            HttpMethods.getInstance().register(versionFlag, email, countryCode, phoneNo, userPwd, reUserPwd, verifyCode,
                    ignoreSafeWarning, isValidMail, mailCode, anonymousId, subscriberListener);
        }

        public void sendEmail(String email, SubscriberListener subscriberListener) {
            HttpMethods.getInstance().sendEmail(email, subscriberListener);
        }
    }
}
