/*
 * Adds two String fields, accessId and terminalNo, to BaseDevice1189.
 */
package com.telromex.unialarm.entry.post;

public class CodeStatus1189 extends BaseDevice1189{

    /**
     * accessId : user
     * terminalNo : 1234512
     */

    private String accessId;
    private String terminalNo;
}
