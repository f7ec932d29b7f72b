/*
 * Drives the app as a device and a user would. All methods share the controller stack, the current
 * activity, the services kept by class name and the request codes. start pushes a screen and
 * pauses the one below. Each step of run and waitForNextScreen runs started services, follows a
 * screen the app started, and pops finished screens with their results. User actions find views by
 * id name or by text, on the screen or in the window on top, then idle the main looper so posted
 * work runs. Tests call useServer and grantPermissions before launch and advance time only through
 * run or waitForNextScreen.
 */
package com.telromex.unialarm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * Drives the app under Robolectric as a user would: starts the launcher activity from the
 * manifest, follows the activities that the app starts, types into fields and clicks views by id,
 * and prints what the screen shows. As the device would, it runs the services that the app starts
 * (bound ones run for real with -Drobolectric.bindRealServices=true).
 */
public class AppDriver {
    /**
     * The application whose shadow records started activities, services and broadcasts, and whose
     * resources turn id names into ids.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance per service class. A second start hands its intent to the same object, as a
     * running service gets repeated onStartCommand calls.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * The head is the screen on top, where peek and push work.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code of each activity started for a result. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Counts up across all starts, so each onStartCommand gets a new start id beginning at 1.
     */
    private int startId;
    /**
     * The toast count that newToast last reported.
     */
    private int toastsSeen;
    /**
     * The activity on top; waitForNextScreen compares against it to notice a new screen.
     */
    private Activity current;

    public AppDriver() {
        // the sounds the app plays (its raw resources) last a second, as the device would play them
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registers the SMS binder service once for each driver.
        smsService();
    }

    /** Grants the permissions that the manifest asks for, as a user who accepts them would. */
    public void grantPermissions() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions. The field is null when the manifest asks for
        // none, hence the check.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /**
     * Points the app at the server stand-in through the address it keeps, as WelcomeActivity does,
     * and the camera cloud's client at its sign-in stand-in through the client's debug host.
     */
    public void useServer(standin.AppServer server) {
        // The app builds its requests from this saved base ending in /app/. post below builds its
        // URL from the same value.
        com.telromex.unialarm.utils.SharePreferenceData.saveip(app, "http://127.0.0.1:" + server.getPort() + "/app/");
        // This client is given the server root, without /app/.
        com.cydara.http.HttpMethods.getInstance().openDebugMode("http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Starts the given screen with the intent's extras, as its caller would. */
    public Activity open(Class<? extends Activity> cls, Intent intent) throws Exception {
        // An explicit component lets start load the activity class by name.
        intent.setComponent(new ComponentName(app, cls));
        return start(intent);
    }

    /**
     * Registers the account through the app's register screen and signs in through its login
     * screen, starting at LoginActivity; ends on the main screen.
     */
    public Activity registerAndSignIn(standin.AppServer server, String phone, String password) throws Exception {
        register(server, phone, password);
        return signIn(phone, password);
    }

    /** Registers the account through the app's register screen; ends back on LoginActivity. */
    public Activity register(standin.AppServer server, String phone, String password) throws Exception {
        useServer(server);
        // LoginActivity goes on top of whatever stack is there; 500 ms let it finish setting up.
        open(com.telromex.unialarm.activity.LoginActivity.class, new Intent());
        run(500);
        click("btn_regist");
        // The register button opens the register screen, and the fields below belong to it.
        waitForNextScreen(5000);
        type("et_phone", phone);
        click("btn_code");
        // One second lets the code request reach the server, which then hands the code out through
        // lastCode.
        run(1000);
        type("et_code", server.lastCode(phone));
        type("et_pass", password);
        type("et_pass_2", password);
        click("res_btn");
        // Returns once current changes, here when the register screen finishes and the screen
        // below comes back.
        return waitForNextScreen(5000);
    }

    /** Signs in through the login screen on top; ends on the screen that follows. */
    public Activity signIn(String phone, String password) throws Exception {
        type("et_user", phone);
        type("et_pass", password);
        click("btn_login");
        // Waits for the screen after login, then one more second for it to load.
        waitForNextScreen(10000);
        run(1000);
        // current is returned, not the value waited for, so a screen opened in that second is the
        // one returned.
        return current;
    }

    /**
     * Posts a request to the app's server as the app does (the JSONstr envelope with the token of
     * the saved login) and returns the reply's "result": the test's own call, e.g. to bind a
     * device that the app then lists.
     */
    public com.alibaba.fastjson.JSONObject post(String resource, String method, Object params) throws Exception {
        // The same JSONstr envelope the app sends, carrying the token of the login saved in
        // preferences.
        com.telromex.unialarm.entry.JSONstr<Object> body = new com.telromex.unialarm.entry.JSONstr<>();
        body.setMethod(method);
        body.setParams(params);
        body.setToken(com.telromex.unialarm.utils.SharePreferenceData.getLoginDate(app).getToken());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                com.telromex.unialarm.utils.SharePreferenceData.getIP(app) + resource).openConnection();
        // With output enabled, writing the body makes the request a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(com.alibaba.fastjson.JSON.toJSONString(body).getBytes("UTF-8"));
        // Reading the input stream sends the request; an HTTP error status throws here.
        String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // Only the reply's result object is returned, null when the reply has none.
        return com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("result");
    }

    /** Starts the activity that the manifest declares as the launcher. */
    public Activity launch() throws Exception {
        // setPackage keeps the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // When the manifest has more than one launcher activity, the first match is taken.
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(main);
    }

    /** Starts the activity on top of the others, which stop behind it. */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // what the application started runs before its first screen
        runStartedServices();
        // The class comes from the component's name, so the intent must be explicit; launch, open
        // and followStartedActivity all set one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.peek();
        // A screen already finishing is not paused again; removeFinished destroys it later.
        if (below != null && !below.get().isFinishing()) {
            below.pause().stop();
        }
        // The activity gets a parcelled copy: extras that cannot pass through a Parcel fail here,
        // and the caller's Intent object is not the one the screen holds.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parcelled(intent));
        stack.push(controller);
        // setup runs create, start, post-create, resume and visible, so the screen is fully up
        // when start returns.
        controller.setup();
        current = controller.get();
        return current;
    }

    /**
     * Destroys the activities that finished; a result goes back to the screen below, which asked
     * for it; when the top one finishes, the one below returns.
     */
    private void removeFinished() {
        // Set only when the top screen finished, since only then does the one below come back to
        // the front.
        boolean topFinished = false;
        // Walks a copy, top first, because the deque changes inside the loop. list.get(i + 1) is
        // the screen just below the one finishing.
        List<ActivityController<? extends Activity>> list = new java.util.ArrayList<>(stack);
        for (int i = 0; i < list.size(); i++) {
            ActivityController<? extends Activity> controller = list.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            // Only the top screen is still resumed; the ones below were stopped when they were
            // covered.
            if (controller == stack.peek()) {
                controller.pause().stop();
                topFinished = true;
            }
            controller.destroy();
            stack.remove(controller);
            // A request code exists only for a screen started for a result. Example: with the copy
            // [C, B, A] and C finishing, B gets C's result code and a parcelled copy of C's result
            // intent.
            Integer requestCode = requestCodes.remove(controller.get());
            if (requestCode != null && i + 1 < list.size()) {
                org.robolectric.shadows.ShadowActivity finished = shadowOf(controller.get());
                shadowOf(list.get(i + 1).get()).callOnActivityResult(requestCode,
                        finished.getResultCode(), parcelled(finished.getResultIntent()));
            }
        }
        // Example: with the stack [C, B, A] and C finished, C is destroyed, B is restarted and
        // resumed, and B becomes current.
        if (topFinished && !stack.isEmpty()) {
            stack.peek().restart().resume();
            current = stack.peek().get();
        }
    }

    /**
     * Lets the app run for the given time of its clock: its timers fire, and its threads get real
     * time (at least 200 ms) for network answers to arrive.
     */
    public void run(long millis) throws Exception {
        // The loop ends only when both the app time and the real-time target are reached.
        // run(3000) takes 30 steps of 100 ms. run(50) takes at least one step and keeps stepping,
        // 100 ms of app time each, until 50 ms of real time pass.
        long realEnd = System.currentTimeMillis() + Math.min(millis, 200);
        long waited = 0;
        do {
            // App time moves in 100 ms steps, so it always moves at least 100 ms, and a timer due
            // within a step fires in that step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
            // Each step follows a screen the app started, so a screen opened in the middle of a
            // run becomes current at once.
            followStartedActivity();
            Thread.sleep(10);
        } while (waited < millis || System.currentTimeMillis() < realEnd);
    }

    /** Runs the app until it starts another screen (at most the given app time). */
    public Activity waitForNextScreen(long maxMillis) throws Exception {
        Activity before = current;
        long waited = 0;
        // the app's threads get real time too (up to 2 s) for answers to arrive on a busy machine
        long realEnd = System.currentTimeMillis() + Math.min(maxMillis, 2000);
        // Stops as soon as current changes. Otherwise both limits must pass:
        // waitForNextScreen(30000) takes at most 300 steps and returns the unchanged current when
        // no screen came.
        while (current == before && (waited < maxMillis || System.currentTimeMillis() < realEnd)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
            followStartedActivity();
            Thread.sleep(1);
        }
        return current;
    }

    private void followStartedActivity() throws Exception {
        runStartedServices();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is followed once, and at most one per step.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                    current == null ? null : shadowOf(current).getNextStartedActivityForResult();
            Activity started = start(next);
            // filterEquals compares action, data, type, component and categories but not extras,
            // which is enough to match the request to this intent.
            if (forResult != null && forResult.intent.filterEquals(next)) {
                requestCodes.put(started, forResult.requestCode);
            }
        } else if (next != null) {
            // another app of the phone is asked (the installer, a browser...): the walk shows it
            System.out.println("the phone opens: " + next.getAction() + " " + next.getDataString() + " " + next.getType());
        }
        // Runs after every step, so a screen that finished itself, whether or not it started
        // another, leaves the stack.
        removeFinished();
    }

    /** Creates each service that the app started (once) and hands it the start intent. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        // Takes every service start the app asked for since the last call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            // Skips implicit intents, and services that Robolectric already runs because they were
            // bound, so no service is created twice.
            if (component == null || boundByRobolectric(component)) {
                continue;
            }
            Service service = services.get(component.getClassName());
            // Created and given onCreate only on its first start; later starts reuse the same
            // object.
            if (service == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(cls, intent).create().get();
                services.put(component.getClassName(), service);
            }
            // Flags 0 mark a plain start, neither a redelivery nor a retry.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Whether Robolectric already runs the service because the app bound it. */
    private boolean boundByRobolectric(ComponentName component) throws Exception {
        Object instrumentation = Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        // Reads the private records map inside ShadowInstrumentation's realBoundServices by
        // reflection. The map is keyed by component, so containsKey tells whether a bound service
        // of that class runs.
        Field field = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        field.setAccessible(true);
        Object real = field.get(instrumentation);
        Field records = real.getClass().getDeclaredField("records");
        records.setAccessible(true);
        return ((Map<?, ?>) records.get(real)).containsKey(component);
    }

    /** The screen is built again, as when the phone is turned; the app gets back its saved state. */
    public void recreate() {
        ActivityController<? extends Activity> top = stack.peek();
        // The controller saves the instance state, destroys the activity and builds a new one.
        // current has to be read again because the Activity object is new.
        top.recreate();
        current = top.get();
    }

    /**
     * The activity on top of the stack, as last set by start, removeFinished or recreate.
     */
    public Activity current() {
        return current;
    }

    public View view(String idName) {
        // getIdentifier gives 0 for an unknown name. No lookup is then made, and the same error as
        // for a missing view is thrown.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = id == 0 ? null : current.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getSimpleName());
        }
        return v;
    }

    /** Clicks the view that shows the text (or the nearest parent that takes clicks). */
    public void clickText(String text) {
        // Searches depth first from the decor view and takes the first visible TextView with that
        // text.
        View v = find(current.getWindow().getDecorView(), text);
        if (v == null) {
            throw new IllegalArgumentException("no view shows \"" + text + "\" on " + current.getClass().getSimpleName());
        }
        // Walks up to the first ancestor with a click listener, such as a label inside a clickable
        // row. If none has one, the topmost view is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(View v, String text) {
        // An invisible or gone view hides its whole subtree, so the search skips it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // the spaces at a text's ends don't show
        if (v instanceof TextView && text.trim().equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast the app showed, or null. */
    public String lastToast() {
        // The latest toast ever shown, including one that newToast already reported.
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The text of the last toast shown since this was last asked, or null if none was. */
    public String newToast() {
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Compares counts only, so when two toasts were shown since the last call, only the later
        // one is reported.
        if (shown == toastsSeen) {
            return null;
        }
        toastsSeen = shown;
        return lastToast();
    }

    /**
     * Sets the text in one step through setText, on the current screen only; typeOnTop types key
     * by key instead.
     */
    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /**
     * Works on the current screen, not in a dialog. performClick returns false when no listener
     * ran, which counts as a failure.
     */
    public void click(String idName) {
        View v = view(idName);
        if (!v.performClick()) {
            throw new IllegalStateException(idName + " did not take the click");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current screen: its activity, then each visible view with an id or a text. */
    public String screen() {
        // The first line names the activity's class; describe adds the views, starting one level
        // in.
        StringBuilder sb = new StringBuilder("screen: " + current.getClass().getName() + "\n");
        describe(current.getWindow().getDecorView(), 1, sb);
        return sb.toString();
    }

    /**
     * Prints one line per visible view that has a resource id, a non-empty text or a checked
     * state, indented two spaces per level. Views with none of these are left out, but their
     * children are still visited one level deeper.
     */
    private void describe(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = null;
        if (v.getId() != View.NO_ID) {
            try {
                // An id made at run time has no resource entry. The exception leaves id null, so
                // the view prints by its text or state only.
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = null;
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // Checkable views print even with no id or text, so their state shows.
        if (id != null || (text != null && text.length() > 0) || v instanceof android.widget.Checkable) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
            // what the view shows as a state or a picture: checked or not, the drawable's name
            if (v instanceof android.widget.Checkable) {
                sb.append(((android.widget.Checkable) v).isChecked() ? " [checked]" : " [not checked]");
            }
            if (v instanceof android.widget.SeekBar) {
                sb.append(" [").append(((android.widget.SeekBar) v).getProgress()).append(" of ")
                        .append(((android.widget.SeekBar) v).getMax()).append(']');
            }
            android.graphics.drawable.Drawable picture = v instanceof android.widget.ImageView
                    ? ((android.widget.ImageView) v).getDrawable() : null;
            // Only a drawable loaded from a resource has a creating id above 0; other drawables
            // print no name.
            if (picture != null && shadowOf(picture).getCreatedFromResId() > 0) {
                sb.append(" [").append(v.getResources().getResourceEntryName(shadowOf(picture).getCreatedFromResId())).append(']');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
    /**
     * Binds a host of the server stand-in's list (stubs/standin/hosts.txt) by its number through
     * the add screen, as a user does from the device list; ends back on the device list, which
     * shows the host with the model the host reports.
     */
    public Activity bindHost(String deviceNo) throws Exception {
        // null when the number is not in the list. The alarm host entry is then used and the
        // password left empty.
        standin.Hosts.Host host = standin.Hosts.get(deviceNo);
        Activity list = current;
        // the device list's "+" and the add menu's entry for a video device or an alarm host
        clickOnTop("btn_right");
        run(300);
        // Type 1 takes the video device entry and its manual button; every other type takes the
        // alarm host entry.
        if (host != null && host.type.equals("1")) {
            clickTextOnTop(app.getString(com.telromex.unialarm.R.string.shi_pin_zhu_ji));
            run(300);
            clickOnTop("btn_manually");
        } else {
            clickTextOnTop(app.getString(com.telromex.unialarm.R.string.bao_jing_zhu_ji));
        }
        waitForNextScreen(5000);
        if (host != null && "10026".equals(host.model)) {
            // the 899: the add screen's second entry keeps it on the phone
            pick("sp", 1);
        }
        type("et_device", deviceNo);
        type("et_psd", host == null ? "" : host.password);
        click("btn_add");
        // the add screen closes on success (a refused number leaves it open with its toast)
        for (int i = 0; i < 3 && current != list && !current.isFinishing(); i++) {
            waitForNextScreen(5000);
        }
        // Two seconds let the device list reload and show the new host.
        run(2000);
        return current;
    }

    /**
     * The phone's SMS service: Robolectric has none for SmsManager.divideMessage to ask which SIM
     * to split for; this one gives the platform's default answers (the first SIM).
     */
    private static void smsService() {
        // The registered ISms answers every call with Java default values, and a plain Binder
        // serves as its binder object.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                new com.android.internal.telephony.ISms.Default() {
                    @Override
                    public android.os.IBinder asBinder() {
                        return new android.os.Binder();
                    }
                });
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability("isms", true);
    }

    /**
     * An SMS from that number reaches the phone: a GSM SMS-DELIVER PDU (7-bit text) in the
     * system's SMS_RECEIVED broadcast.
     */
    public void smsArrives(String from, String text) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 11 for an 11-digit number.
        pdu.write(from.length());
        // The type-of-address byte; the digits follow as semi-octets.
        pdu.write(0x81);
        // An odd count is padded with F, so the last byte holds the final digit and the F.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each byte holds two digits in swapped order: the digits 1 then 3 become the byte
            // 0x31.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Year, month, day, hour, minute, second and a zero time zone, each as two swapped decimal
        // digits: 25 becomes 0x52.
        for (int v : new int[]{now.get(java.util.Calendar.YEAR) % 100, now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), now.get(java.util.Calendar.HOUR_OF_DAY),
                now.get(java.util.Calendar.MINUTE), now.get(java.util.Calendar.SECOND), 0}) {
            pdu.write((v % 10) << 4 | v / 10); // semi-octets
        }
        // The length counts septets, one per character, not the packed bytes.
        pdu.write(text.length());
        // Packs 7-bit characters into bytes low bit first: acc holds the bits not yet written and
        // bits their count. For "hi", 0x68 and 0x69 give acc 0x34E8 after the second character, so
        // 0xE8 is written, and the remaining 0x34 with 6 bits is written at the end.
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        // The format extra tells the receiver to parse the pdus as 3GPP. The 500 ms after the
        // broadcast let the app's receivers run.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        run(500);
    }

    /** A copy of the intent made through a Parcel, as Android hands intents between screens. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Writing and then reading from position 0 gives a new Intent with the same contents. The
        // finally block recycles the parcel even when reading fails.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The dialog showing over the screen, printed as screen() prints the screen; null when none shows. */
    public String dialog() {
        // Only the latest dialog is looked at; an older one still showing beneath it is not.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("dialog: " + d.getClass().getName() + "\n");
        describe(d.getWindow().getDecorView(), 1, sb);
        return sb.toString();
    }

    /** The view with that id (the app's, or the system's such as button1) in the dialog showing. */
    public View dialogView(String idName) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = null;
        // Tries the app's ids first, then the platform's, such as button1 of an AlertDialog; the
        // first view found wins.
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(idName, "id", pkg);
            if (v == null && id != 0 && d != null && d.isShowing()) {
                v = d.findViewById(id);
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " in a dialog");
        }
        return v;
    }

    /** The row of a list or grid on the screen that shows the text. */
    public View item(String text) {
        View v = find(current.getWindow().getDecorView(), text);
        // Climbs from the text's view to the direct child of an AdapterView, which is the row; v
        // ends null when the text is in no list.
        while (v != null && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalArgumentException("no row shows \"" + text + "\" on " + current.getClass().getSimpleName());
        }
        return v;
    }

    /** Taps the row of a list or grid that shows the text. */
    public void clickItem(String text) {
        View row = item(text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // performItemClick runs the list's item listener directly with the row's position and id,
        // as a tap on the row would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The root views of the windows that the current screen shows, bottom first: the activity's
     * own, then its dialogs and popup windows in the order they were shown.
     */
    public List<View> windows() {
        List<?> views;
        try {
            // WindowManagerGlobal keeps every added root view in mViews, in the order added. It is
            // read by reflection and copied, so a window added meanwhile does not change the list
            // being walked.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            views = new java.util.ArrayList<>((List<?>) field.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<View> found = new java.util.ArrayList<>();
        // The activity's own decor always comes first, so top() returns it when no dialog or popup
        // shows.
        View own = current.getWindow().getDecorView();
        found.add(own);
        for (Object o : views) {
            View root = (View) o;
            // a popup that a service made shows on the screen whose window it was put on (the update's)
            boolean onScreen = activityOf(root.getContext()) == current || activityOf(root.getContext()) == null
                    && root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token == own.getWindowToken();
            // A window counts when its context leads to the current activity, or when it has no
            // activity but its token is the screen's window token. Windows of screens below are
            // left out.
            if (root != own && root.getVisibility() == View.VISIBLE && onScreen) {
                found.add(root);
            }
        }
        return found;
    }

    private static Activity activityOf(android.content.Context context) {
        // Unwraps ContextWrapper layers, such as a dialog's theme wrapper, down to an Activity; an
        // application or service context gives null.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The root view of the window on top: a dialog or popup window the screen shows, or the screen. */
    public View top() {
        List<View> all = windows();
        // The last window shown is on top. The list is never empty, because the screen's own root
        // comes first.
        return all.get(all.size() - 1);
    }

    /**
     * The visible view with the id (the app's or Android's) in the window on top: a user reaches
     * nothing behind a dialog or popup window until it is closed.
     */
    public View viewOnTop(String idName) throws Exception {
        // Either name may resolve to 0 when it does not exist in that package.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        int androidId = app.getResources().getIdentifier(idName, "id", "android");
        View v = findShown(top(), id, androidId);
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on top of " + current.getClass().getSimpleName());
        }
        return v;
    }

    /** The shown view with the id, one on the screen first (a pager's current page, not the next one). */
    private View findShown(View root, final int id, final int androidId) {
        return onScreenFirst(root, new java.util.function.Predicate<View>() {
            public boolean test(View v) {
                // NO_ID is excluded, so the -1 that inRow passes as androidId matches no view.
                return v.getId() != View.NO_ID && (v.getId() == id || v.getId() == androidId);
            }
        });
    }

    private static View onScreenFirst(View root, java.util.function.Predicate<View> which) {
        // Collects every visible match in depth-first order, then prefers the first one with a
        // visible rectangle on screen, such as the current page's field over the same id on a
        // pager's next page. When none is on screen, the first match is returned.
        List<View> found = new java.util.ArrayList<>();
        collect(root, which, found);
        for (View v : found) {
            if (v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return v;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, java.util.function.Predicate<View> which, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (which.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), which, found);
            }
        }
    }

    /** Types into the field with the id in the window on top (a dialog's or popup's field included). */
    public void typeOnTop(String idName, String text) throws Exception {
        typeKeys((EditText) viewOnTop(idName), text);
    }

    /**
     * Types into the field with viewId in row n of the list with the id (counted as clickRow
     * counts them, a footer after the last row), the row scrolled into sight first.
     */
    public void typeInRow(String listId, int n, String viewId, String text) throws Exception {
        android.widget.AdapterView<?> list = list(listId);
        typeKeys((EditText) inRow(row(list, position(list, n)), viewId), text);
    }

    /**
     * Types as a keyboard does: the field takes the focus, its text is selected and deleted, then
     * each character is committed at the cursor, so the field's text watchers see each key.
     */
    private void typeKeys(EditText field, String text) {
        field.requestFocus();
        // onCreateInputConnection gives null for a field that takes no input.
        android.view.inputmethod.InputConnection keys = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        if (keys == null) {
            throw new IllegalStateException("the field takes no keys (it is not enabled)");
        }
        // Selecting everything and committing empty text clears the old contents, so the watchers
        // see a deletion before the new keys.
        keys.setSelection(0, field.length());
        keys.commitText("", 1);
        for (int i = 0; i < text.length(); i++) {
            // One character per commit: "12" gives the commits "1" then "2", and the watchers run
            // after each.
            keys.commitText(text.substring(i, i + 1), 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with the id in the window on top (a dialog's or popup's view included). */
    public void clickOnTop(String idName) throws Exception {
        if (!viewOnTop(idName).performClick()) {
            throw new IllegalStateException(idName + " did not take the click");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A click may open or close a drawer or turn a pager. Their frames are played so the next
        // lookup sees the end state.
        settleDrawers(top());
    }

    /** Clicks the view that shows the text in the window on top. */
    public void clickTextOnTop(String text) throws Exception {
        // Climbs to the nearest view with a click listener, stopping at a row of a list.
        View v = clickable(textOnTop(text));
        if (!v.hasOnClickListeners() && v.getParent() instanceof android.widget.AdapterView) {
            // a list's row: the list takes the click
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View textOnTop(final String text) throws Exception {
        View v = onScreenFirst(top(), new java.util.function.Predicate<View>() {
            public boolean test(View v) {
                return v instanceof TextView && text.trim().equals(((TextView) v).getText().toString().trim());
            }
        });
        if (v == null) {
            throw new IllegalArgumentException("no view shows \"" + text + "\" on top of " + current.getClass().getSimpleName());
        }
        return v;
    }

    private static View clickable(View v) {
        // Stops at a view with a listener, at a list's row, or at the root, whichever comes first.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Long-clicks the view with the id in the window on top. */
    public void longClick(String idName) throws Exception {
        if (!viewOnTop(idName).performLongClick()) {
            throw new IllegalStateException(idName + " did not take the long click");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-clicks the view that shows the text in the window on top. */
    public void longClickText(String text) throws Exception {
        View v = textOnTop(text);
        // Climbs to the first long-clickable ancestor; when there is none, the topmost view is
        // tried and throws if it refuses.
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (!v.performLongClick()) {
            throw new IllegalStateException("\"" + text + "\" did not take the long click");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list (ListView, GridView, Spinner...) with the id or inside the view with the id. */
    private android.widget.AdapterView<?> list(String idName) throws Exception {
        // The id may name the list itself or a view that holds it; the first AdapterView found
        // depth first is used.
        android.widget.AdapterView<?> list = firstList(viewOnTop(idName));
        if (list == null) {
            throw new IllegalArgumentException(idName + " holds no list");
        }
        return list;
    }

    private static android.widget.AdapterView<?> firstList(View v) {
        if (v instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.AdapterView<?> found = firstList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that the list shows for its row n (from 0, header rows not counted), scrolled into sight. */
    private View row(android.widget.AdapterView<?> list, int position) throws Exception {
        // position already includes header rows, so it is checked against getCount, which counts
        // headers and footers too.
        if (position >= list.getCount()) {
            throw new IllegalArgumentException("the list has " + list.getCount() + " rows, no row at " + position);
        }
        // An AdapterView has children only for the rows it shows, so the child index is the
        // position minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            // setSelection scrolls the row into sight, and 300 ms let the list lay out before the
            // child is looked up again.
            list.setSelection(position);
            run(300);
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (row == null) {
            throw new IllegalStateException("row " + position + " is not shown");
        }
        return row;
    }

    private static int position(android.widget.AdapterView<?> list, int n) {
        // Header rows are added: n 0 with one header view gives position 1. Other AdapterViews add
        // nothing.
        return n + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
    }

    /** Clicks row n of the list with the id, or the view with viewId in that row when it is given. */
    public void clickRow(String listId, int n, String viewId) throws Exception {
        android.widget.AdapterView<?> list = list(listId);
        int position = position(list, n);
        View row = row(list, position);
        if (viewId != null) {
            View v = inRow(row, viewId);
            // a finger on a view that takes no click is taken by the clickable view that holds it
            while (!v.isClickable() && v != row && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (!v.performClick()) {
                throw new IllegalStateException(viewId + " in row " + n + " did not take the click");
            }
        } else if (row.hasOnClickListeners()) {
            // A row with its own click listener is clicked directly.
            row.performClick();
        } else if (!list.performItemClick(row, position, list.getItemIdAtPosition(position)) && !childListened(list)) {
            // a row whose listener ran has taken the click, whatever the listener returns
            throw new IllegalStateException("row " + n + " of " + listId + " did not take the click");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the list is an expandable list with a listener for its child rows (which may return false). */
    private static boolean childListened(android.widget.AdapterView<?> list) throws Exception {
        if (!(list instanceof android.widget.ExpandableListView)) {
            return false;
        }
        // Read by reflection from ExpandableListView's private field.
        Field listener = android.widget.ExpandableListView.class.getDeclaredField("mOnChildClickListener");
        listener.setAccessible(true);
        return listener.get(list) != null;
    }

    /** Long-clicks row n of the list with the id, or the view with viewId in that row when it is given. */
    public void longClickRow(String listId, int n, String viewId) throws Exception {
        android.widget.AdapterView<?> list = list(listId);
        int position = position(list, n);
        View row = row(list, position);
        boolean taken;
        if (viewId != null) {
            taken = inRow(row, viewId).performLongClick();
        } else {
            android.widget.AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
            // The list's long-click listener gets the row first, as a finger held on a list row
            // would reach it; without one, the row itself is long-clicked.
            taken = l != null ? l.onItemLongClick(list, row, position, list.getItemIdAtPosition(position)) : row.performLongClick();
        }
        // A view in a row that refuses the long click is not an error; only a whole row must take
        // it.
        if (!taken && viewId == null) {
            throw new IllegalStateException("row " + n + " of " + listId + " did not take the long click");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View inRow(View row, String viewId) {
        // -1 is View.NO_ID, so only the app's id matches inside the row.
        View v = findShown(row, app.getResources().getIdentifier(viewId, "id", app.getPackageName()), -1);
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + viewId + " in the row");
        }
        return v;
    }

    /**
     * Chooses entry n (from 0) of the spinner, wheel or number picker with the id: a spinner
     * takes it as a tap on its drop-down list's row sets it; a wheel is turned by a finger until
     * entry n is in the middle.
     */
    public void pick(String idName, int n) throws Exception {
        View v = viewOnTop(idName);
        if (v instanceof android.widget.Spinner) {
            ((android.widget.Spinner) v).setSelection(n);
            // The relayout shows the new selection once the looper runs in run(300) below.
            v.requestLayout();
        } else if (v instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker p = (android.widget.NumberPicker) v;
            // Entry n counts from the minimum: with a minimum of 5, n 2 sets the value 7.
            p.setValue(p.getMinValue() + n);
        } else if (v instanceof com.telromex.unialarm.widget.wheel.WheelView) {
            com.telromex.unialarm.widget.wheel.WheelView wheel = (com.telromex.unialarm.widget.wheel.WheelView) v;
            // a finger on the wheel moves up (to later entries) or down a pixel at a time until
            // entry n is in the middle, holds still and lets go: the wheel rests there
            float x = v.getWidth() / 2f;
            float y = v.getHeight() / 2f;
            // A finger moving up turns the wheel to later entries, so step -1 is taken when n lies
            // ahead of the current entry.
            int step = wheel.getCurrentItem() < n ? -1 : 1;
            long down = android.os.SystemClock.uptimeMillis();
            long t = down;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            // One pixel per event, 1 ms apart, at most 100000 moves, stopping as soon as entry n
            // is current.
            for (int i = 0; wheel.getCurrentItem() != n && i < 100000; i++) {
                y += step;
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, ++t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // A last move at the same point 200 ms later, then the lift 100 ms after it, so the
            // finger has been still for a while when it lifts.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t + 200, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t + 300, android.view.MotionEvent.ACTION_UP, x, y, 0));
            if (wheel.getCurrentItem() != n) {
                throw new IllegalStateException(idName + " does not come to entry " + n);
            }
        } else if (v instanceof android.widget.SeekBar) {
            // a finger put on the bar and slid along it until it shows n, then lifted; the bar
            // follows the finger once it has moved past the touch slop (it is then pressed), from
            // where it was put down, so a value that the bar first follows past is reached by
            // sliding back, past the bar's left edge if need be
            android.widget.SeekBar bar = (android.widget.SeekBar) v;
            float y = v.getHeight() / 2f;
            long down = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 0, y, 0));
            long t = down;
            float x = 0;
            // Slides right half a pixel at a time until the bar is pressed and at n or beyond, or
            // until the finger reaches the right edge.
            while ((!bar.isPressed() || bar.getProgress() < n) && x < v.getWidth()) {
                x += 0.5f;
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, ++t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // Then slides back left while the bar is above n, as far as one full width past the
            // left edge.
            while (bar.getProgress() > n && x > -v.getWidth()) {
                x -= 0.5f;
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, ++t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // The finger lifts 5 s after it went down, at the point it reached.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 5000, android.view.MotionEvent.ACTION_UP, x, y, 0));
            if (bar.getProgress() != n) {
                throw new IllegalStateException(idName + " does not come to " + n);
            }
        } else {
            throw new IllegalArgumentException(idName + " is no spinner, wheel, seek bar or number picker");
        }
        run(300);
    }

    /** Sets the date (YYYY-MM-DD) on the date picker in the window on top, as its owner turns it. */
    public void pickDate(String date) throws Exception {
        android.widget.DatePicker picker = firstOf(top(), android.widget.DatePicker.class);
        if (picker == null) {
            throw new IllegalArgumentException("no date picker on top of " + current.getClass().getSimpleName());
        }
        String[] ymd = date.split("-");
        // DatePicker counts months from 0, so month 3 in the string becomes 2.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T firstOf(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = firstOf(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the list with the id down from its top and lets go, as a user does to refresh it. */
    public void pull(String idName) throws Exception {
        View v = viewOnTop(idName);
        // Drags down by the list's height, but at least 800 px, in 20 moves; drag starts a
        // downward move at y 1, the top edge.
        drag(v, 0, Math.max(v.getHeight(), 800), 20);
        run(1000);
    }

    /** Swipes the view with the id (a pager) to its next page ("next") or its previous one ("back"). */
    public void swipe(String idName, boolean next) throws Exception {
        View v = viewOnTop(idName);
        // "next" moves the finger left by 80 % of the width, "back" moves it right.
        drag(v, (next ? -1 : 1) * v.getWidth() * 0.8f, 0, 10);
        // the frames of the pager's scroll to the page it settles on
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
        run(300);
    }

    /** A finger put on the view, moved by dx, dy in the given number of moves 10 ms apart and lifted. */
    private void drag(View v, float dx, float dy, int moves) {
        // x starts half of dx before the middle, so the finger ends half past it: width 1000 and
        // dx -800 go from x 900 to 100. A downward drag starts at y 1.
        float x = v.getWidth() / 2f - dx / 2;
        float y = dy > 0 ? 1 : v.getHeight() / 2f - dy / 2;
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Move i comes 10·i ms after the down, i/moves of the way along.
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    x + dx * i / moves, y + dy * i / moves, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * moves + 10, android.view.MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the back key: the dialog or popup on top takes it, or else the screen. */
    public void back() {
        View v = top();
        long now = android.os.SystemClock.uptimeMillis();
        // The key goes to the root of the window on top, so a dialog or popup gets it before the
        // screen does.
        v.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
        v.dispatchKeyEvent(new android.view.KeyEvent(now, now + 50, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current screen and the dialogs and popup windows it shows on top of it. */
    public String screenAndWindows() throws Exception {
        StringBuilder sb = new StringBuilder(screen());
        List<View> all = windows();
        // Index 0 is the screen itself, already printed by screen().
        for (int i = 1; i < all.size(); i++) {
            sb.append("window: ").append(all.get(i).getClass().getSimpleName()).append('\n');
            describe(all.get(i), 1, sb);
        }
        return sb.toString();
    }

    /**
     * The frames of a drawer's slide or a pager's scroll (a click opens or closes a drawer, or
     * turns a pager): the drawer ends open or closed, the pager on the page it turned to.
     */
    private void settleDrawers(View v) {
        // The search stops at the first drawer or pager on each branch; one nested inside it is
        // not visited.
        if (v instanceof androidx.drawerlayout.widget.DrawerLayout || v instanceof androidx.viewpager.widget.ViewPager) {
            // 60 frames of 16 ms, about a second, each followed by computeScroll to move the
            // scroller on.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                v.computeScroll();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                settleDrawers(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Clicks the view that opens another screen and lets that screen load its values. */
    public Activity openFrom(String idName) throws Exception {
        // click throws unless the view has a listener. When no screen opens within 3 s, current is
        // still returned after the extra 1.5 s.
        click(idName);
        waitForNextScreen(3000);
        run(1500);
        return current;
    }

    /** Leaves the screen by its own back button. */
    public void clickBack() throws Exception {
        // Uses the screen's own btn_back view, not the system back key that back() sends.
        click("btn_back");
        run(500);
    }
}
