/*
 * Hosts the settings screens for one device: it shows the device number and a cached header image,
 * then swaps settings fragments in and out of R.id.fragContainer. Switching screens goes through
 * broadcasts. back(), backToMain() and the back key send a REPLACE_MAIN_CONTROL intent, and
 * mReceiver turns each REPLACE_* action into a replaceFragment call and a title change.
 * replaceFragment uses the current_frag field to decide whether a swap is allowed and which
 * animation to play, then records the new index. newFragInstance keeps one fragment instance per
 * screen, so returning to a screen reuses that object.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceVersion;
import com.telromex.unialarm.fragment.setting.AlarmControlFrag;
import com.telromex.unialarm.fragment.setting.AlarmControlWFFrag;
import com.telromex.unialarm.fragment.setting.DefenceAreaControlFrag;
import com.telromex.unialarm.fragment.setting.DeviceInfoFrag;
import com.telromex.unialarm.fragment.setting.LightControlFrag;
import com.telromex.unialarm.fragment.setting.MainControlFrag;
import com.telromex.unialarm.fragment.setting.NetControlFrag;
import com.telromex.unialarm.fragment.setting.RecordControlFrag;
import com.telromex.unialarm.fragment.setting.SecurityControlFrag;
import com.telromex.unialarm.fragment.setting.TimeControlFrag;
import com.telromex.unialarm.fragment.setting.VideoControlFrag;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.io.File;

/**
 * 设备设置
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The device being configured, read from the "data" extra in onCreate; the receiver can update
     * its password in place, and finish() passes it on to DeviceDetailActivity.
     */
    private DeviceBean device;
    /**
     * Read from the "type" intent extra, defaulting to -1, and put into every fragment's arguments
     * under "type" by newFragInstance.
     */
    private int device_type;
    /**
     * Static reference to the latest instance, set in onCreate.
     */
    public static Context mContext;
    /**
     * The FRAG_* values double as indexes into fragTags, so each must stay within 0..13 and match
     * the tag at that position.
     */
    public static final int FRAG_MAIN = 0; // 主界面
    public static final int FRAG_TIME_CONTROL = 1; // 时间设置
    public static final int FRAG_REMOTE_CONTROL = 2; // 遥控
    public static final int FRAG_ALARM_CONTROL = 5; // 报警
    public static final int FRAG_VIDEO_CONTROL = 6; // 视频
    public static final int FRAG_RECORD_CONTROL = 7; // 录像控制
    public static final int FRAG_SECURITY_CONTROL = 8; // 安全控制
    public static final int FRAG_NET_CONTROL = 9; // 网络控制
    public static final int FRAG_DEFENCE_AREA_CONTROL = 10; // 布防区域

    public static final int FRAG_LIGHT_CONTROL = 11; // 灯光控制
    public static final int FRAG_ALARM_CONTROL_WF = 12; // 安防警报
    public static final int FRAG_DEVICE_INFO = 13; // 设备信息

    /**
     * Index of the fragment on screen; -1 until the first replaceFragment call in onCreate. It
     * drives back handling, isReplace and the choice of animation.
     */
    public int current_frag = -1;

    private MainControlFrag mainFrag; // 主界面
    private TimeControlFrag timeFrag;
    private AlarmControlFrag alarmFrag;
    private AlarmControlWFFrag alarmControlWFFrag; // 安防警报
    private LightControlFrag lightControlFrag; // 灯光控制
    private DeviceInfoFrag deviceInfoFrag; // 设备信息
    private VideoControlFrag videoFrag;
    private RecordControlFrag recordFrag;
    private SecurityControlFrag securityFrag;
    private NetControlFrag netFrag;
    private DefenceAreaControlFrag defenceAreaFrag;
    /**
     * Read from the same "type" extra as device_type, but it defaults to 0; a value of 1 makes
     * finish() reopen DeviceDetailActivity.
     */
    private int type; //类型 0：设备管理 1： 详情
    private TextView tvDeviceName;
    private ImageView ivHeader;
    /**
     * Filled from the "version" extra of the vRetGetDeviceVersion broadcast.
     */
    private DeviceVersion version;

    /**
     * Fragment tags indexed by FRAG_* value; for example, FRAG_NET_CONTROL (9) gives "netFrag".
     * Positions 3 and 4 have no matching constant in this class.
     */
    private String[] fragTags = new String[]{"mainFrag", "timeFrag", "remoteFrag",
            "loadFrag", "faultFrag", "alarmFrag", "videoFrag", "recordFrag", "securityFrag",
            "netFrag", "defenceAreaFrag", "lightControlFrag", "alarmControlWFFrag", "deviceInfoFrag"};

    /**
     * Sets the image before initComponent and registers the receiver before showing the main
     * fragment, so broadcasts from the main screen are already handled. The main fragment is shown
     * with isEnforce true, because isReplace alone would not allow the first swap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        // Both device_type and type read the "type" extra; only their defaults differ (-1 here, 0
        // below).
        device_type = getIntent().getIntExtra("type", -1);
        mContext = this;
        type = getIntent().getIntExtra("type", 0);
        ivHeader = (ImageView) findViewById(R.id.header_img);
        updateImage(device, ivHeader);
        initComponent();
        regFilter();
        replaceFragment(FRAG_MAIN, false, true);
        getNetData();
    }

    /**
     * Shows a per-user, per-device JPEG as the header image. It returns early if there is no view
     * or no login data, and it keeps the layout's image when the file is missing or cannot be
     * decoded.
     */
    public void updateImage(DeviceBean deviceBean, ImageView imageHeader) {

        if (imageHeader == null) {
            return;
        }
        // The user ID in the path comes from this login record, so without it no file path can be
        // built.
        if (SharePreferenceData.getJWLoginDate(KlxSmartApplication.app) == null) {
            return;
        }

        Bitmap bitmap = null;
        // Path shape: /sdcard/screenshot/tempHead/<userID>/<deviceNo>.jpg; a user with ID 7 and
        // device 123 gives .../tempHead/7/123.jpg.
        File f = new File("/sdcard/screenshot/tempHead/" + SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID() + "/" + deviceBean.getDeviceNo() + ".jpg");
        if (f.exists()) {
            // Asks ImageUtils for a bitmap sized for 200 by 200 pixels instead of decoding the
            // full file.
            bitmap = ImageUtils.getBitmap(f, 200, 200);
        }

        if (imageHeader != null) {
            if (bitmap != null) {
                imageHeader.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public void getNetData() {
        super.getNetData();
    }

    /**
     * When the screen was opened from the detail view (type == 1), this starts
     * DeviceDetailActivity with the device, which may have been changed, before closing. This also
     * happens when the receiver closes the screen after a password error.
     */
    @Override
    public void finish() {
        if (type == 1) {
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("data", device);
            startActivity(intent);
        }
        super.finish();
    }

    public DeviceBean getDevice() {
        return device;
    }

    /**
     * The toolbar back button goes through back(), so on a sub-screen it returns to the main
     * fragment instead of closing.
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.setting));
    }

    /**
     * Shows the device-ID label followed by the device number; device must already be set from the
     * intent.
     */
    public void initComponent() {
        tvDeviceName = (TextView) findViewById(R.id.tv_name);
        tvDeviceName.setText(getMyText(R.string.she_bei_id) + device.getDeviceNo());
    }

    /**
     * Listener for the base class's back button, attached in iniTitle.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                back();
            }

        }
    };

    /**
     * Guards onDestroy so mReceiver is unregistered only once, and only after regFilter has run.
     */
    boolean isRegFilter = false;

    /**
     * Registers mReceiver for every action it handles. RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telromex.unialarmREPLACE_SETTING_TIME");
        intentFilter.addAction("com.telromex.unialarmREPLACE_ALARM_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_REMOTE_CONTROL");
        intentFilter.addAction("com.telromex.unialarmrefresh.contants");
        intentFilter.addAction("com.telromex.unialarmREPLACE_VIDEO_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_RECORD_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_SECURITY_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_NET_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_DEFENCE_AREA_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_MAIN_CONTROL");
        intentFilter.addAction("com.telromex.unialarmCONTROL_SETTING_PWD_ERROR");
        intentFilter.addAction("com.telromex.unialarmACK_RET_GET_DEVICE_INFO");
        intentFilter.addAction("com.telromex.unialarmRET_GET_DEVICE_INFO");
        intentFilter.addAction("com.telromex.unialarmCONTROL_BACK");
        intentFilter.addAction("com.telromex.unialarmREPLACE_DEVICE_INFO_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_LIGHT_CONTROL");
        intentFilter.addAction("com.telromex.unialarmREPLACE_ALARM_CONTROL_WF");
        intentFilter.addAction("com.telromex.unialarm.vRetGetDeviceVersion");
        intentFilter.addAction("com.telromex.unialarm.CHANGE_PASS_WORD");
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegFilter = true;
    }

    /**
     * Central router: each REPLACE_* action sets the toolbar title and calls replaceFragment for
     * the matching FRAG_* index. Other actions close the screen, reset the title, store version
     * data or update the device password.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // isEnforce defaults to false, so a REPLACE_* broadcast without it cannot leave the
            // main screen (see isReplace).
            boolean isEnforce = intent.getBooleanExtra("isEnforce", false);
            // A settings password error shows a toast and closes the activity through finish(),
            // which may reopen the detail screen.
            if (intent.getAction().equals("com.telromex.unialarmCONTROL_SETTING_PWD_ERROR")) {
                Toast(getString(R.string.password_error));
                finish();
            } else if (intent.getAction().equals("com.telromex.unialarmrefresh.contants")) { // 刷新联系人

            } else if (intent.getAction().equals(
                    "com.telromex.unialarmREPLACE_MAIN_CONTROL")) {
                // The return to main always passes isEnforce true, so isReplace lets it through
                // whatever screen is showing.
                replaceFragment(FRAG_MAIN, true, true);
                tvTitle.setText(getMyText(R.string.she_bei_she_zhi));
            } else if (intent.getAction().equals(
                    "com.telromex.unialarmREPLACE_SETTING_TIME")) {
                tvTitle.setText(R.string.time_control);
                replaceFragment(FRAG_TIME_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_DEFENCE_AREA_CONTROL")) {
                tvTitle.setText(R.string.defence_area_control);
                replaceFragment(FRAG_DEFENCE_AREA_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_NET_CONTROL")) {
                tvTitle.setText(R.string.network_control);
                replaceFragment(FRAG_NET_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_ALARM_CONTROL")) {
                tvTitle.setText(R.string.alarm_control);
                replaceFragment(FRAG_ALARM_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_VIDEO_CONTROL")) {
                tvTitle.setText(R.string.media_set);
                replaceFragment(FRAG_VIDEO_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_RECORD_CONTROL")) {
                tvTitle.setText(R.string.record_control);
                replaceFragment(FRAG_RECORD_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_SECURITY_CONTROL")) {
                tvTitle.setText(R.string.security_control);
                replaceFragment(FRAG_SECURITY_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_REMOTE_CONTROL")) {
                // This action swaps the fragment without changing the title.
                replaceFragment(FRAG_REMOTE_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_LIGHT_CONTROL")) {
                tvTitle.setText(R.string.night_light_tvset);
                replaceFragment(FRAG_LIGHT_CONTROL, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmREPLACE_ALARM_CONTROL_WF")) {
                tvTitle.setText(R.string.alarm_control);
                replaceFragment(FRAG_ALARM_CONTROL_WF, true, isEnforce);
            } else if(intent.getAction().equals("com.telromex.unialarmREPLACE_DEVICE_INFO_CONTROL")){
                tvTitle.setText(R.string.she_bei_xin_xi);
                replaceFragment(FRAG_DEVICE_INFO, true, isEnforce);
            } else if (intent.getAction().equals("com.telromex.unialarmCONTROL_BACK")) {
                // Only the title is reset here; the fragment stays as it is.
                tvTitle.setText(R.string.she_bei_she_zhi);
            } else if (intent.getAction().equals("com.telromex.unialarm.vRetGetDeviceVersion")) {
                intent.getIntExtra("result", -1);
                // Keeps the version object for later use; the "result" extra is read but not
                // stored.
                version = (DeviceVersion) intent.getSerializableExtra("version");
            } else if (intent.getAction().equals("com.telromex.unialarm.CHANGE_PASS_WORD")) {
                String pw = intent.getStringExtra("pw");
                String no = intent.getStringExtra("no");
                // The password is updated only when the broadcast's "no" matches this device; a
                // null "no" never matches.
                if (device.getDeviceNo().equals(no)) {
                    device.setPassword(pw);
                }
            }
        }
    };

    /**
     * Handles clicks on any view whose id is R.id.btn_back; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * On a sub-screen this asks the receiver to show the main fragment; on the main screen it
     * closes the activity.
     */
    public void back() {
        if (current_frag != FRAG_MAIN) {
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarmREPLACE_MAIN_CONTROL");
            sendBroadcast(intent);
        } else {
            finish();
        }
    }

    /**
     * Always broadcasts the return to main. If main is already showing, replaceFragment returns
     * early because the index is unchanged.
     */
    public void backToMain() {
        Intent intent = new Intent();
        intent.setAction("com.telromex.unialarmREPLACE_MAIN_CONTROL");
        sendBroadcast(intent);
    }

    /**
     * Decides whether a swap may go ahead. An enforced request always passes; otherwise a swap is
     * refused only while the main fragment is showing. Example: main is showing and NET_CONTROL
     * arrives without isEnforce, so this returns false and the screen stays on main.
     */
    public boolean isReplace(int current_frag, boolean isEnforce) {
        if (isEnforce) {
            return true;
        }
        if (this.current_frag == FRAG_MAIN) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the container's fragment with the cached instance for the given index. It skips
     * requests for the screen already showing and requests refused by isReplace. Any exception
     * from the transaction is printed and not rethrown.
     */
    public void replaceFragment(int current_frag, boolean isAnima, boolean isEnforce) {
        if (current_frag == this.current_frag) {
            return;
        }

        if (!isReplace(current_frag, isEnforce)) {
            return;
        }

        // The instance is fetched before the transaction; the same cached object comes back on
        // every call for that index.
        Fragment fragment = newFragInstance(current_frag);
        try {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Animated swaps start with a cross-fade. The switch below swaps it for a slide when
            // moving between main and a sub-screen.
            if (isAnima) {
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Inside this switch, this.current_frag still holds the screen being left, because
                // the field is updated only after the switch.
                switch (current_frag) {
                    case FRAG_MAIN:
                        // Going from any sub-screen back to main slides in from the left, giving a
                        // backward motion.
                        if (this.current_frag == FRAG_REMOTE_CONTROL
                                || this.current_frag == FRAG_TIME_CONTROL
                                || this.current_frag == FRAG_ALARM_CONTROL
                                || this.current_frag == FRAG_VIDEO_CONTROL
                                || this.current_frag == FRAG_RECORD_CONTROL
                                || this.current_frag == FRAG_SECURITY_CONTROL
                                || this.current_frag == FRAG_NET_CONTROL
                                || this.current_frag == FRAG_DEFENCE_AREA_CONTROL
                                || this.current_frag == FRAG_LIGHT_CONTROL
                                || this.current_frag == FRAG_ALARM_CONTROL_WF
                                || this.current_frag == FRAG_DEVICE_INFO) {
                            // 返回主界面时向右滑出
                            transaction.setCustomAnimations(R.anim.slide_in_left,
                                    R.anim.slide_out_right);

                        }
                        break;
                    case FRAG_REMOTE_CONTROL:
                        // Leaving main (or the initial -1 state) for a sub-screen slides in from
                        // the right. The same rule repeats for each sub-screen case below.
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                        break;
                    case FRAG_TIME_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                        break;
                    case FRAG_ALARM_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                        break;
                    case FRAG_VIDEO_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                        break;
                    case FRAG_RECORD_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_SECURITY_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_NET_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_DEFENCE_AREA_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_LIGHT_CONTROL:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_ALARM_CONTROL_WF:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                    case FRAG_DEVICE_INFO:
                        if (this.current_frag == FRAG_MAIN
                                || this.current_frag == -1) {
                            transaction.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left);

                        }
                        break;
                }

            }
            // The index is recorded before replace(), so the tag lookup below uses the new value.
            this.current_frag = current_frag;
            // Example: switching to FRAG_SECURITY_CONTROL (8) tags the fragment "securityFrag".
            transaction.replace(R.id.fragContainer,
                    fragment,
                    fragTags[this.current_frag]);
            // commit() schedules the transaction; it does not run right away.
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached fragment for a FRAG_* index and creates it on the first request. The
     * bundle is attached only at creation, so later changes to device_type do not reach an
     * existing fragment. FRAG_REMOTE_CONTROL and any index not listed return null.
     */
    public Fragment newFragInstance(int index) {

        // A fresh bundle is built on every call but used only when a new fragment is created.
        Bundle bundle = new Bundle();
        bundle.putInt("type", device_type);
        switch (index) {

            case FRAG_MAIN:
                if (mainFrag == null) {
                    mainFrag = new MainControlFrag();
                    mainFrag.setArguments(bundle);
                }
                return mainFrag;
            case FRAG_TIME_CONTROL:
                if (timeFrag == null) {
                    timeFrag = new TimeControlFrag();
                    timeFrag.setArguments(bundle);
                }
                return timeFrag;
            case FRAG_REMOTE_CONTROL:
                return null;
            case FRAG_ALARM_CONTROL:
                if (alarmFrag == null) {
                    alarmFrag = new AlarmControlFrag();
                    alarmFrag.setArguments(bundle);
                }
                return alarmFrag;
            case FRAG_VIDEO_CONTROL:
                if (videoFrag == null) {
                    videoFrag = new VideoControlFrag();
                    videoFrag.setArguments(bundle);
                }
                return videoFrag;
            case FRAG_RECORD_CONTROL:
                if (recordFrag == null) {
                    recordFrag = new RecordControlFrag();
                    recordFrag.setArguments(bundle);
                }
                return recordFrag;
            case FRAG_SECURITY_CONTROL:
                if (securityFrag == null) {
                    securityFrag = new SecurityControlFrag();
                    securityFrag.setArguments(bundle);
                }
                return securityFrag;
            case FRAG_NET_CONTROL:
                if (netFrag == null) {
                    netFrag = new NetControlFrag();
                    netFrag.setArguments(bundle);
                }
                return netFrag;
            case FRAG_DEFENCE_AREA_CONTROL:
                if (defenceAreaFrag == null) {
                    defenceAreaFrag = new DefenceAreaControlFrag();
                    defenceAreaFrag.setArguments(bundle);
                }
                return defenceAreaFrag;
            case FRAG_LIGHT_CONTROL:
                if (lightControlFrag == null) {
                    lightControlFrag = new LightControlFrag();
                    lightControlFrag.setArguments(bundle);
                }
                return lightControlFrag;
            case FRAG_ALARM_CONTROL_WF:
                if (alarmControlWFFrag == null) {
                    alarmControlWFFrag = new AlarmControlWFFrag();
                    alarmControlWFFrag.setArguments(bundle);
                }
                return alarmControlWFFrag;
            case FRAG_DEVICE_INFO:
                if(deviceInfoFrag == null) {
                    deviceInfoFrag = new DeviceInfoFrag();
                    deviceInfoFrag.setArguments(bundle);
                }
                return deviceInfoFrag;
        }
        return null;
    }

    /**
     * The flag check keeps a second call from unregistering mReceiver again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Catches the hardware back key on key-down. On a sub-screen it broadcasts the return to main
     * and consumes the event; on main the event goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (netFrag != null) {
                if (current_frag == FRAG_NET_CONTROL) {

                }
            }

            // Same rule as back(), except that on main nothing is done here and the event
            // continues to super.
            if (current_frag != FRAG_MAIN) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_MAIN_CONTROL");
                sendBroadcast(intent);
                return true;
            }
        }
        // Every other key and action, including back key-up, gets the default handling.
        return super.dispatchKeyEvent(event);
    }

}
