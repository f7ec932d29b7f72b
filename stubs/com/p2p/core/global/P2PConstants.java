/*
 * Stand-in for the P2P SDK's P2PConstants (com.p2p.core.global): the numbering of the SDK's
 * requests. A pass-through (custom) command's ACK carries MSG_ID_SEND_CUSTOM_CMD plus the
 * request's own number.
 */
package com.p2p.core.global;

public class P2PConstants {

    public static class MsgSection {

        public static final int MSG_ID_SEND_CUSTOM_CMD = 0x9000;
    }
}
