package com.telromex.unialarm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.AppServer;

/**
 * The walk's steps of the world around the app, where a device, a host or the phone acts:
 * bind:NUMBER (a host of stubs/standin/hosts.txt bound through the add screen, as the device list's
 * add menu opens it, with its number and password), bindelsewhere:NUMBER (the account's other
 * phone binds that host), press:NUMBER (the remote being paired to that host or to the PC panel of that number is pressed), hostalarm:NUMBER[=ZONE] (a host of the server stand-in raises a burglary alarm, pushed to the app),
 * doorreport:NUMBER=STATUS (the door sensor reports its status word, 256 the door open, 4 low power),
 * p2palarm:NUMBER[=TYPE] (a P2P device raises an alarm, by default 32, a door contact),
 * smsreply:NUMBER=TEXT (an SMS from that number, "_" for a space), panel[:NAME] (a PC panel joins
 * the LAN), publish:VERSION (the server publishes that app version with its file),
 * wifi:SSID (the phone is on that Wi-Fi network), wifiscan:SSID (a network in range),
 * qr:TEXT (a QR code in front of the capture screen's camera), audio:NAME (an audio file on the
 * phone), photo (the gallery and crop apps answer the app's picture pick).
 */
public final class WorldSteps {
    /** The PC panel on the LAN (panel:), or null. */
    private static standin.PcPanel panel;

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private WorldSteps() {
    }

    /** Runs the step if it is one of these; false if it is not. */
    static boolean run(AppDriver app, AppServer server, String step) throws Exception {
        // The limit of 3 keeps any later ':' or '=' inside the value. For example, "hostalarm:7=3"
        // gives name "hostalarm", arg "7" and value "3", and "smsreply:5=a=b" gives value "a=b". A
        // bare "photo" gives arg "" and value null.
        String[] kv = step.split("[:=]", 3);
        String arg = kv.length > 1 ? kv[1] : "";
        String value = kv.length > 2 ? kv[2] : null;
        // Returning false for an unknown name lets the caller try its other step sets.
        switch (kv[0]) {
            case "bind":
                app.bindHost(arg);
                System.out.println(app.screen());
                return true;
            case "bindelsewhere":
                // the account's other phone binds a host of the list; this phone is not told
                com.alibaba.fastjson.JSONObject bind = new com.alibaba.fastjson.JSONObject();
                bind.put("deviceNo", arg);
                bind.put("password", "123456");
                bind.put("deviceType", "0");
                // The bind is posted through the app's own session, so the account matches this
                // phone's account. Only the server's reply code is printed.
                System.out.println("bound elsewhere: " + app.post("devices?", "bindDevice", bind).getString("code"));
                return true;
            case "press":
                // the remote or patrol device that the host waits to pair is pressed
                if (panel != null && panel.number().equals(arg)) {
                    System.out.println("paired: " + panel.press());
                    // Gives the app time to take in the panel's pairing before the step ends.
                    app.run(1000);
                    return true;
                }
                System.out.println("paired: " + server.sendPairingCode(arg));
                return true;
            case "hostalarm":
                // With no value the zone is "1". So "hostalarm:7" raises "Zone 1" and
                // "hostalarm:7=3" raises "Zone 3".
                server.hostAlarm(arg, "1130", value == null ? "1" : value, "Zone " + (value == null ? "1" : value),
                        "Burglary alarm");
                showNext(app);
                return true;
            case "doorreport":
                // the door sensor reports its status word (0x0100 the door open, 0x04 low power), which
                // the server keeps as its status and alarm word, and the server pushes the notice
                server.report(arg, "sysStatus", value == null ? "0" : value);
                server.report(arg, "alarmStatus", value == null ? "0" : value);
                // The value must be a decimal integer, or parseInt throws. For example, 260 is
                // 0x104 and yields "Door opened, low power", while a missing value yields "Door
                // closed".
                int word = value == null ? 0 : Integer.parseInt(value);
                server.hostAlarm(arg, "1", "1", "Door", ((word & 0x0100) != 0 ? "Door opened" : "Door closed")
                        + ((word & 0x04) != 0 ? ", low power" : ""));
                showNext(app);
                return true;
            case "p2palarm":
                // The alarm is injected straight into the P2P handler's singleton, so it reaches
                // the app as if a device had sent it. A value that is not a decimal number throws.
                com.p2p.core.P2PHandler.getInstance().deviceAlarm(arg, value == null ? 32 : Integer.parseInt(value), 1, 1);
                showNext(app);
                return true;
            case "smsreply":
                // A missing value sends an empty message body.
                app.smsArrives(arg, value == null ? "" : value.replace('_', ' '));
                System.out.println(app.screen());
                return true;
            case "panel":
                // This replaces any panel from an earlier step. The field stays set for every
                // later step run in the same JVM, and the name defaults to "Panel".
                panel = new standin.PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", arg.isEmpty() ? "Panel" : arg, "127.0.0.1");
                return true;
            case "publish":
                // the update's file: the app's own package as this build makes it
                File apk = new File("target/resources.apk");
                // When the build has produced no package file, the version text's UTF-8 bytes are
                // published as the file body instead.
                server.publishApk(arg, apk.exists() ? Files.readAllBytes(apk.toPath()) : arg.getBytes("UTF-8"));
                return true;
            case "wifi":
                wifi(arg, true);
                return true;
            case "wifiscan":
                wifi(arg, false);
                return true;
            case "qr":
                // The text is taken from the raw step after "qr:", not from `arg`, so ':' and '='
                // survive. For example, "qr:a:b=c" decodes as "a:b=c".
                qrCode(app, step.substring(3));
                return true;
            case "audio":
                audioFile(arg);
                return true;
            case "photo":
                photoPicked(app);
                return true;
            default:
                return false;
        }
    }

    private static void showNext(AppDriver app) throws Exception {
        // Waits for the screen the pushed alarm opens, then lets it settle before printing it.
        app.waitForNextScreen(5000);
        app.run(1000);
        System.out.println(app.screen());
    }

    /** The network is in range (WPA2); when joined, the phone is connected to it. */
    static void wifi(String ssid, boolean joined) {
        // Any networks already set on the shadow are kept and the new one is appended. This lets
        // several wifiscan steps build up a list of networks in range.
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        List<ScanResult> inRange = new ArrayList<>();
        if (manager.getScanResults() != null) {
            inRange.addAll(manager.getScanResults());
        }
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        // The last two octets count the networks already in range, which keeps the BSSIDs distinct
        // below 65536 networks. The third network gets 02:00:00:00:00:02, and the 301st gets
        // 02:00:00:00:01:2c.
        network.BSSID = String.format("02:00:00:00:%02x:%02x", inRange.size() / 256, inRange.size() % 256);
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.level = -50;
        // 2437 MHz is 2.4 GHz channel 6, and -50 dBm is a strong signal.
        network.frequency = 2437;
        inRange.add(network);
        shadowOf(manager).setScanResults(inRange);
        if (joined) {
            // Connection info is set only when joined, so a wifiscan step leaves whatever
            // connection was set before.
            WifiInfo info = ShadowWifiInfo.newInstance();
            // the platform gives it in quotes, as a device does
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(network.BSSID);
            shadowOf(manager).setConnectionInfo(info);
        }
    }

    /** The capture screen's decoder reads the code: it hands its handler the text. */
    static void qrCode(AppDriver app, String text) throws Exception {
        // The current activity must be `CaptureActivity`, or the cast throws `ClassCastException`.
        com.telromex.unialarm.zxing.CaptureActivity capture = (com.telromex.unialarm.zxing.CaptureActivity) app.current();
        // The Result carries no raw bytes and no result points, only the text and the QR format.
        Message.obtain(capture.getHandler(), com.telromex.unialarm.R.id.decode_succeeded,
                new com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE)).sendToTarget();
        app.run(1000);
        System.out.println(app.screen());
    }

    /** An audio file in the phone's music folder, listed by the phone's media store. */
    static File audioFile(String name) throws Exception {
        // The provider is registered on the real media authority, so the app's media queries land
        // on `MediaFiles`.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes 1024 zero bytes and overwrites any file of the same name.
        Files.write(file.toPath(), new byte[1024]);
        return file;
    }

    /**
     * The phone's media store as the music folder's files give it: MediaStore.Audio.Media's
     * display name, path and title.
     */
    public static class MediaFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The folder is listed at query time, so files added after registration still appear.
            // The selection, arguments and sort order are ignored.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
            files = files == null ? new File[0] : files;
            // Sorting by path keeps the row order stable between queries.
            Arrays.sort(files);
            String[] columns = projection != null ? projection : new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File f : files) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // DATA gets the full path, and TITLE gets the name with its last extension
                    // removed. For example, "ring.mp3" becomes "ring" and "a.b.mp3" becomes "a.b".
                    // Any other requested column gets the plain file name.
                    row[i] = MediaStore.Audio.Media.DATA.equals(columns[i]) ? f.getPath()
                            : MediaStore.Audio.Media.TITLE.equals(columns[i]) ? f.getName().replaceFirst("\\.[^.]*$", "")
                            : f.getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The store is read-only, so insert, delete, update and getType do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The gallery and the crop app answer what the screen asked for: the gallery a picture it
     * keeps in the phone's pictures folder, the crop app that picture cut to the asked size and
     * written where the screen asked.
     */
    public static void photoPicked(AppDriver app) throws Exception {
        ShadowActivity shadow = shadowOf(app.current());
        ShadowActivity.IntentForResult asked;
        // Drains every request the screen started for a result, so one photo step answers both the
        // pick and the crop that follows it.
        while ((asked = shadow.getNextStartedActivityForResult()) != null) {
            Intent result;
            if (Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File picture = new File(dir, "photo.png");
                // A solid 64×48 picture, so the crop branch below has a known size to scale.
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawColor(Color.rgb(30, 120, 200));
                write(bitmap, Bitmap.CompressFormat.PNG, Uri.fromFile(picture));
                result = new Intent().setData(Uri.fromFile(picture));
            } else if ("com.android.camera.action.CROP".equals(asked.intent.getAction())) {
                // The picture is read from the path the crop request names, which must be a
                // readable file URI.
                Bitmap picked = BitmapFactory.decodeFile(asked.intent.getData().getPath());
                int w = asked.intent.getIntExtra("outputX", picked.getWidth());
                int h = asked.intent.getIntExtra("outputY", picked.getHeight());
                // A missing, zero or negative output size falls back to the picture's size. For
                // example, outputX=100 with no outputY gives 100×48.
                write(Bitmap.createScaledBitmap(picked, w > 0 ? w : picked.getWidth(), h > 0 ? h : picked.getHeight(), true),
                        Bitmap.CompressFormat.JPEG, (Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                result = new Intent();
            } else {
                // Other requests are taken off the queue but never answered.
                continue;
            }
            shadow.callOnActivityResult(asked.requestCode, Activity.RESULT_OK, result);
            // Lets the screen handle each answer before the next request is read.
            app.run(300);
        }
        System.out.println(app.screen());
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, Uri to) throws Exception {
        File file = new File(to.getPath());
        // Creates the target folder first, so a fresh storage path does not make
        // `FileOutputStream` fail.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }
}
