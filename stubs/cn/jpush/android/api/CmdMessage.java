/*
 * Stand-in for the push SDK's CmdMessage (cn.jpush.android.api): the result of a command sent to
 * the push service: its command number, error code and message.
 */
package cn.jpush.android.api;

public class CmdMessage {

    public int cmd;

    public int errorCode;

    public String msg;

    public CmdMessage(int cmd, int errorCode, String msg) {
        this.cmd = cmd;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
