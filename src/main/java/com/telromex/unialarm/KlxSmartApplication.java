package com.telromex.unialarm;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydara.entity.LoginGResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.cydara.subscribers.SubscriberListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import androidx.core.content.ContextCompat;

import com.p2p.core.P2PHandler;
import com.telromex.unialarm.service.MService;
import com.telromex.unialarm.service.PushService;
import com.telromex.unialarm.service.ServceP2PListener;
import com.telromex.unialarm.service.UDPservice;
import com.telromex.unialarm.utils.ExceptionCrashHandler;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.language.LanguageUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's Application. At start it keeps itself in {@link #app}, installs the crash handler,
 * applies the saved language, sets up the image loader, starts the push service, the update
 * service (MService, which checks for a new version on the "start_dwon_apk" broadcast) and the
 * LAN UDP service (UDPservice, which sends the "send_udp_data" frames of the device search and
 * the PC screens), sets up the camera cloud's HTTP client (jiweiLogin) and starts
 * ServceP2PListener; once that service is bound it registers it and a SettingListener with the
 * P2P layer.
 */
public class KlxSmartApplication extends Application {

    /**
     * Set first thing in onCreate; null before the Application has been created.
     */
    public static KlxSmartApplication app;

    /**
     * Value of {@link #time} while no verification-code countdown runs.
     */
    private static final long FULL_TIME = 200000L;

    /**
     * The camera cloud's login result (set by jiweiLogin, cleared by stopBaiiduPush).
     */
    public LoginGResult loginResult;
    /**
     * True while a phone call is ringing or active (set by NetworkReceiver).
     */
    public boolean isPhonePlaying = false;
    /**
     * Milliseconds left of the verification-code countdown; FULL_TIME when none runs.
     */
    public long time = FULL_TIME;
    /**
     * Language of the phone when the app started ("zh", "en", ...).
     */
    public String systemLanguage = "";

    private ServceP2PListener p2pListener;
    private final HashMap<String, Activity> activities = new HashMap<>();
    private DisplayImageOptions options;
    /**
     * Main looper, so the countdown changes time on the UI thread.
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper());

    /**
     * Each step takes 1000 ms off and posts again while time stays positive: from 200000 it runs
     * 200 steps, about 200 s, showing 199000 down to 1000 and then FULL_TIME again.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            time -= 1000;
            if (time > 0) {
                timeHandler.postDelayed(this, 1000);
            } else {
                // Back to FULL_TIME, not 0, because FULL_TIME is what marks that no countdown
                // runs.
                time = FULL_TIME;
            }
        }
    };

    private final ServiceConnection p2pConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored and p2pListener stays null.
            if (!(service instanceof ServceP2PListener.MyBinder)) {
                return;
            }
            p2pListener = ((ServceP2PListener.MyBinder) service).getService();
            // Runs on every connection, so a reconnected service is registered with the P2P layer
            // again, with a new SettingListener.
            P2PHandler.getInstance().p2pInit(KlxSmartApplication.this, p2pListener, new SettingListener());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            p2pListener = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ExceptionCrashHandler.getInstance().init(this);
        // Read before initAppLanguage changes Locale's default, so it keeps the phone's own
        // language.
        systemLanguage = Locale.getDefault().getLanguage();
        String language = SharePreferenceData.getLanguage(this);
        if (!TextUtils.isEmpty(language)) {
            initAppLanguage(LanguageUtil.getLocale(language));
        }
        initImageLoader();
        initPush();
        // Both post their notification as foreground services from onCreate.
        ContextCompat.startForegroundService(this, new Intent(this, MService.class));
        ContextCompat.startForegroundService(this, new Intent(this, UDPservice.class));
        HttpSender.getInstance().initContext(this);
        // BIND_AUTO_CREATE creates the service if it isn't running; nothing here unbinds it.
        bindService(new Intent(this, ServceP2PListener.class), p2pConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The running ServceP2PListener, or null until the service is bound.
     */
    public ServceP2PListener getP2pListener() {
        return p2pListener;
    }

    /**
     * Switches the app's resources to the given locale.
     */
    public void initAppLanguage(Locale locale) {
        // Changes the default locale of the whole process, not only the resources.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Starts (or restarts) the verification-code countdown from FULL_TIME, one second a step.
     */
    public void runTime() {
        // Drops a pending step first; without it a restart would run two countdowns and take 2000
        // ms off each second.
        timeHandler.removeCallbacks(countDown);
        time = FULL_TIME;
        timeHandler.postDelayed(countDown, 1000);
    }

    /**
     * Keeps an open screen under its name.
     */
    public void setActivity(String name, Activity activity) {
        // A second activity under the same name replaces the first; entries stay until
        // removeActivity.
        activities.put(name, activity);
    }

    public Activity getActivity(String name) {
        return activities.get(name);
    }

    public void removeActivity(String name) {
        activities.remove(name);
    }

    private void initImageLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Starts the push service; once it has registered this installation, PushMessageReceiver
     * keeps the registration id as the push channel id that the login request carries.
     */
    private void initPush() {
        startService(new Intent(this, PushService.class));
    }

    /**
     * Stops the notifications of the signed-out account: removes the ones shown and forgets the
     * cloud login.
     */
    public void stopBaiiduPush() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes every notification this app has shown, not only those of the account.
            manager.cancelAll();
        }
        loginResult = null;
    }

    /**
     * Signs in to the camera cloud with the saved account ("86-" + phone, or the e-mail) and
     * keeps the result in loginResult and SharePreferenceData.
     */
    public void jiweiLogin() {
        String user = SharePreferenceData.getUserName(this);
        String pwd = SharePreferenceData.getPassWord(this);
        // Without a saved account no request is sent and loginResult keeps its value.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            return;
        }
        // the cloud client's saved server setting (its debug host, if one is set) applies
        HttpMethods.getInstance().getHttpMode();
        HttpMethods.getInstance().login(user, pwd, "", new SubscriberListener<LoginGResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(LoginGResult result) {
                loginResult = result;
                SharePreferenceData.saveJWlogin(KlxSmartApplication.this, JSON.toJSONString(result));
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                // Errors are only logged; loginResult and the saved login keep their old values.
                SystemLog.out("-------------jiweiLogin error=" + error_code);
            }
        });
    }

    /**
     * Applies the saved sound and vibration settings to alarm notifications.
     */
    public void setNotication() {
        int sounds = SharePreferenceData.getSounds(this);
        int shock = SharePreferenceData.getShock(this);
        // Sounds and shock are read as 1 on, 0 off; any other combination, such as sounds 2 and
        // shock 0, gets sound and vibration.
        if (sounds == 0 && shock == 0) {
            setNotification4();
        } else if (sounds == 0 && shock == 1) {
            setNotification3();
        } else if (sounds == 1 && shock == 0) {
            setNotification2();
        } else {
            setNotification1();
        }
    }

    /** Sound and vibration. */
    public void setNotification1() {
        setNotificationChannel(true, true);
    }

    /** Sound only. */
    public void setNotification2() {
        setNotificationChannel(true, false);
    }

    /** Vibration only. */
    public void setNotification3() {
        setNotificationChannel(false, true);
    }

    /** Silent. */
    public void setNotification4() {
        setNotificationChannel(false, false);
    }

    /**
     * Makes the channel that ServceP2PListener posts alarms on ("my_channel_01") anew with the
     * given sound and vibration; a channel's sound and vibration can't change once it exists.
     */
    private void setNotificationChannel(boolean sound, boolean vibrate) {
        // Notification channels exist from Android 8.0 (API 26); below that nothing changes here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.deleteNotificationChannel("my_channel_01");
        NotificationChannel channel = new NotificationChannel("my_channel_01", "my_channel",
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(vibrate);
        if (vibrate) {
            // Alternates wait and vibrate times in ms, starting with a 100 ms wait; the pattern
            // lasts 2800 ms.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        if (!sound) {
            // A null sound makes the channel silent; when sound is wanted the channel keeps its
            // default sound.
            channel.setSound(null, null);
        }
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }
}
