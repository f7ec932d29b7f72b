/*
 * Stand-in for the push SDK's CustomMessage (cn.jpush.android.api): a pushed message that the app
 * handles itself, with its text and extras (JSON).
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String message;

    public String extra;

    public CustomMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + ", extra=" + extra + "}";
    }
}
