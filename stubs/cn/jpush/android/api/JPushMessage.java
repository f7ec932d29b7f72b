/*
 * Stand-in for the push SDK's JPushMessage (cn.jpush.android.api): the result of a tag, alias or
 * phone-number operation, handed to the receiver as it arrives.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
