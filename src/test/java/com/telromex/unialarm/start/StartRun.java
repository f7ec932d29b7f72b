package com.telromex.unialarm.start;

import standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by {@link AppStart}: the application and the launcher activity come from
 * the manifest; the app reaches the server stand-in, started here on 127.0.0.1, through the
 * server address it keeps (SharePreferenceData), set to this machine. Then the walk's steps run, each printing the screen:
 * type:ID=TEXT, sms:ID=ACCOUNT (types the verification code that the server sent to the account,
 * as its owner would read it), click:ID, clicktext:TEXT, wait (until the next screen), run:SECONDS,
 * print; type:LIST=N:ID=TEXT types into the field in row N of the list. Each SMS sent is printed.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = StartRun.SentSms.class)
public class StartRun {
    static final String WALK = "unialarm.walk";

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        // With no property the walk is empty, because splitting "" would give one empty step and
        // end the run as an unknown step.
        String steps = System.getProperty(WALK, "").trim();
        // a text with spaces is quoted: clicktext:"Alarm host"
        String[] walk = steps.isEmpty() ? new String[0] : steps.split("\\s+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        AppDriver app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.launch();
        System.out.println(app.screen());
        // the app goes its own way: welcome, then guide, login or the main screen
        app.waitForNextScreen(30000);
        app.run(1000);
        System.out.println(app.screen());
        for (String step : walk) {
            System.out.println("> " + step);
            // Quotes are taken off only after the split, so the printed step keeps them and the
            // step run here does not.
            step = step.replace("\"", "");
            // This must come before the plain type: test, which would also match.
            // type:lv=2:et_name=a:b splits into lv, 2, et_name and "a:b", because the limit of 4
            // keeps later ':' and '=' in the text.
            if (step.matches("type:\\w+=-?\\d+:\\w+=.*")) {
                // type:LIST=N:ID=TEXT, the field in row N of the list
                String[] field = step.substring(5).split("[=:]", 4);
                app.typeInRow(field[0], Integer.parseInt(field[1]), field[2], field[3]);
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                // A type: step without '=' types an empty text.
                app.typeOnTop(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("sms:")) {
                String[] kv = step.substring(4).split("=", 2);
                // Types the last code the server keeps for that account.
                app.type(kv[0], server.lastCode(kv[1]));
            } else if (step.startsWith("click:")) {
                app.clickOnTop(step.substring(6));
                app.run(300);
            } else if (step.startsWith("clicktext:")) {
                app.clickTextOnTop(step.substring(10));
                app.run(300);
            } else if (step.equals("wait")) {
                app.waitForNextScreen(30000);
                app.run(1000);
                System.out.println(app.screenAndWindows());
            } else if (step.startsWith("run:")) {
                // SECONDS are whole seconds, so run:3 runs 3000 ms.
                app.run(Long.parseLong(step.substring(4)) * 1000);
            } else if (step.equals("print")) {
                System.out.println(app.screenAndWindows());
            } else if (PanelSteps.run(app, step)) {
            } else if (FirmwareSteps.run(server, step)) { // firmware:MODEL=VERSION
            } else if (WorldSteps.run(app, server, step)) {
                // a step of the world around the app (WorldSteps)
            } else if (WalkSteps.run(app, step)) {
            } else {
                // The first handler above that claims a step wins, so a new step name must not be
                // one an earlier handler already takes.
                throw new IllegalArgumentException("unknown step " + step);
            }
            // The toast is checked after every step, so each step's toast is printed under that
            // step.
            String toast = app.newToast();
            if (toast != null) {
                System.out.println("toast: " + toast);
            }
        }
    }

    /** The phone's SMS service as the start shows it: each SMS the app sends is printed (number and text). */
    @org.robolectric.annotation.Implements(android.telephony.SmsManager.class)
    public static class SentSms extends org.robolectric.shadows.ShadowSmsManager {
        @org.robolectric.annotation.Implementation
        @Override
        protected void sendTextMessage(String to, String from, String text, android.app.PendingIntent sent,
                android.app.PendingIntent delivered) {
            // Calling super keeps ShadowSmsManager's record of the last sent message before the
            // SMS is printed.
            super.sendTextMessage(to, from, text, sent, delivered);
            System.out.println("the phone sends an SMS to " + to + ": " + text);
        }
    }
}
