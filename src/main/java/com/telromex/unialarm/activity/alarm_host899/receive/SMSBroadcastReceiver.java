/*
 * Receives SMS broadcasts and decodes each PDU in the "pdus" extra into sender, body and a
 * formatted send time. Each decoded part is wrapped in a Message and sent as a new broadcast with
 * action com.telromex.unialarm.msg_come, with the Message under the "data" extra. One broadcast
 * goes out per PDU, so a message that arrives split into several parts reaches listeners as
 * several Messages.
 */
package com.telromex.unialarm.activity.alarm_host899.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host899.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns each incoming SMS PDU into a Message and rebroadcasts it under the action
 * com.telromex.unialarm.msg_come for open screens to pick up.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All parts delivered in one intent are in this array, and the loop below handles them one
        // by one rather than joining their bodies.
        Object[] objects = (Object[]) intent.getExtras().get("pdus");
        // The builder is shared across the loop, so the log line prints every part seen so far,
        // not only the current one.
        StringBuilder smsBuilder = new StringBuilder();
        for (Object object : objects) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
            String tel = sms.getOriginatingAddress();
            String content = sms.getMessageBody();
            Date date = new Date(sms.getTimestampMillis());
            // The pattern uses a 24-hour clock and the device's default time zone, so the same SMS
            // can show different times on phones set to different zones.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String receiveTime = format.format(date);
            smsBuilder.append("短信发送号码：" + tel + "\n短信内容：" + content +
                    "\n发送时间：" + receiveTime + "\n\n");
            Message m = new Message();
            m.setMobile(tel);
            m.setContent(content);
            m.setDateTime(receiveTime);
            SystemLog.out("-------" + smsBuilder.toString());
            Intent it = new Intent();
            it.setAction("com.telromex.unialarm.msg_come");
            // Setting the package keeps the rebroadcast inside this app, so no other installed app
            // receives the Message.
            it.setPackage(KlxSmartApplication.app.getPackageName());
            it.putExtra("data", m);
            KlxSmartApplication.app.sendBroadcast(it);
        }

    }

}
