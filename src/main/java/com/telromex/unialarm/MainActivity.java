/*
 * Runs the main screen: a tab bar swaps fragments into one container, and onCreate also prepares
 * the download-progress popup and an overlay-permission dialog, sends a broadcast, and uploads any
 * stored crash report. Every resume calls getNetData, which posts a language update when the saved
 * language differs from the current one, and on the first resume that finds a stored login it
 * starts binding locally stored devices one at a time. Each request passes an action number to
 * getNetDate (0 language, 1 bind, 255 crash feedback). netSuccess branches on that number to save
 * the language, chain the next bind, or delete the crash folder.
 */
package com.telromex.unialarm;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.db.DataK10;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Contact;
import com.telromex.unialarm.entry.bean.UpdateInfo;
import com.telromex.unialarm.entry.post.DeviceAdd;
import com.telromex.unialarm.entry.post.FeedBack;
import com.telromex.unialarm.entry.post.Language;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.fragment.main.DeviceFragment;
import com.telromex.unialarm.fragment.main.MsgFragment;
import com.telromex.unialarm.fragment.main.PersonalFragement;
import com.telromex.unialarm.fragment.main.ThreeFragment;
import com.telromex.unialarm.inter.TabBeOnClickListener;
import com.telromex.unialarm.utils.ExceptionCrashHandler;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.SystemUtil;
import com.telromex.unialarm.widget.MyActivityTab;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MainActivity extends BaseActivity {


    private FragmentManager fm;// fragement工具包
    private MyActivityTab mTab;
    private DeviceFragment dFrag;
    private MsgFragment msgFrag;
    private PersonalFragement pFrag;
    private ThreeFragment tFrag;
    /**
     * Tab to open at start, read from the intent extra; 1 opens the message tab and any other
     * value, including the default 0, opens the device tab.
     */
    private int action;
    private FrameLayout container;
    private BaseFragment curIndexFrag;
    private PopupWindow popDownProgress;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private RemoteViews mView;
    private NotificationManager downloadNM;
    private Notification nf;


    /**
     * Shared by popups so that closing one sets the window background alpha back to fully opaque.
     */
    public PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };
    private KlxSmartApplication app;
    /**
     * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
     * exit.
     */
    private long exitTime = 0;
    /**
     * Kept so that netSuccess for action 0 knows which language code was sent.
     */
    private Language sentLanguage;
    private List<Contact> k10Data;

    /**
     * Index into k10Data of the device whose bind request is in flight; netSuccess advances it.
     */
    private int bindIndex = 0;
    /**
     * Cleared only after the stored login is found, so the device bind runs once per activity
     * instance.
     */
    private boolean isFist = true;
    private static final int REQUEST_DIALOG_PERMISSION = 0x22;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KlxSmartApplication.app.setActivity("MainActivity", this);

        action = getIntent().getIntExtra("action", 0);

        fm = getSupportFragmentManager();
        rootView = findViewById(R.id.root_view);
        // The popup is built once here, and its progress bar and text view are looked up from its
        // content view for later updates.
        popDownProgress = PopWindowInstance
                .createUpdateProgressDialog(MainActivity.this);
        popDownProgress.setOnDismissListener(onDismissListener);
        progressBar = (ProgressBar) popDownProgress.getContentView()
                .findViewById(R.id.pb);
        tvProgress = (TextView) popDownProgress.getContentView()
                .findViewById(R.id.tv_progress);
        handler.sendEmptyMessageDelayed(5, 2000);

        mTab = (MyActivityTab) findViewById(R.id.tab);
        mTab.setTabBeOnClickListener(beOnClickListener);
        container = (FrameLayout) findViewById(R.id.container);
        if (action == 1) {
            changFrag(1);

        } else {
            changFrag(0);
        }
        // On Android O and later the positive button opens the overlay settings screen without a
        // package URI. On M through N_MR1 it targets this package. Below M it does nothing and
        // leaves the dialog open.
        mDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.b_j_t_s).toString(), getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int id) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                    mDialog.dismiss();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                    mDialog.dismiss();
                }
            }
        }, 1);
        Intent intent = new Intent();
        intent.setAction("com.telromex.unialarm.OPEN_NOCATION");
        sendBroadcast(intent);

        // app is assigned only here, so it stays null when no login data was stored; getNetData
        // later passes it to DataK10.
        if (SharePreferenceData.getLoginDate(MainActivity.this) != null) {
            app = (KlxSmartApplication) getApplication();
            app.jiweiLogin();
            app.setNotication();
        }
        initFile();
    }

    /**
     * Shows the toast and the dialog only on M or later while overlay permission is missing; both
     * version branches show the same dialog.
     */
    private void requestSettingCanDrawOverlays() {
        // 检查悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
            Toast.makeText(this, getMyText(R.string.b_j_t_s), Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDialog.show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mDialog.show();
            }
        }
    }

    /**
     * Reads the whole crash file into a buffer sized by its length cast to int, decodes it with
     * the platform default charset, and uploads it prefixed with the app name and a comma. It
     * returns without uploading when there is no crash file or when opening fails. An IOException
     * after the buffer exists still uploads the buffer, with zeros where nothing was read.
     */
    private void initFile() {
        SystemLog.out("--------------------err initFile");
        File crashFile = ExceptionCrashHandler.getInstance().getCrashFile();
        if (crashFile == null) {
            return;
        }
        InputStream in = null;
        byte b[] = null;
        try {
            in = new FileInputStream(crashFile);
            int filelen = (int) crashFile.length();
            b = new byte[filelen];
            in.read(b, 0, filelen);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String errstr = null;
        if (b == null) {
            return;
        }
        errstr = new String(b);
        SystemLog.out("--------------------errstr=" + errstr);
        putErr(KlxSmartApplication.app.getResources().getString(R.string.app_name) + "," + errstr);
    }

    /**
     * Single quotes are removed before UTF-8 URL encoding, so "a'b c" becomes "ab+c". If encoding
     * throws, the content is left unset. Action 255 makes netSuccess delete the crash folder after
     * a successful upload.
     */
    public void putErr(String errstr) {
        JSONstr nJSONstr = new JSONstr();
        nJSONstr.setMethod("feedBack");
        FeedBack feedBack = new FeedBack();
        feedBack.setAppType("2");
        try {
            feedBack.setContent(URLEncoder.encode(errstr.replace("'", ""), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedBack.setVersion(SystemUtil.getSystemVersion());
        feedBack.setModel(SystemUtil.getSystemModel());
        nJSONstr.setParams(feedBack);
        getNetDate(ConstantUrl.HOST_NAME + "business?", nJSONstr,
                POST, 255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KlxSmartApplication.app.removeActivity("MainActivity");
        // The device fragment registers receivers that must be released here, and only if the
        // fragment was ever created.
        if (dFrag != null) {
            dFrag.unReceiver();
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * The notification and its RemoteViews are built on the first call only, so update is read
     * only then and later calls reuse them. A pos of 100 cancels notification id 0 and returns
     * before the bar is touched. Any other pos sets the bar, whose maximum is 100, and reposts the
     * notification under id 0.
     */
    public void progressNofication(int pos, UpdateInfo update) {
        SystemLog.out("--------------new pos=" + pos);
        if (nf == null) {
            downloadNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nf = new Notification(R.mipmap.log_n, // 通知图标
                    KlxSmartApplication.app.getString(R.string.zheng_zai_xia_zai)
                            .toString(), // 标题
                    System.currentTimeMillis()); // 发送时间

            mView = new RemoteViews(
                    KlxSmartApplication.app.getString(R.string.app_name) + " "
                            + update.getVersion(),
                    R.layout.notitfication_progress_layout);
            SystemLog.out("--------------new pos=k11 " + update.getVersion() + "");
            nf.contentView = mView;
        }
        if (pos == 100) {
            downloadNM.cancel(0);
            return;
        }
        mView.setProgressBar(R.id.seek_bar, 100, pos, false);
        downloadNM.notify(0, nf);

    }

    /**
     * Lets other screens attach the same alpha-restoring listener to their popups.
     */
    public PopupWindow.OnDismissListener getDiss() {
        return onDismissListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press shows a toast and records the time, and the key is consumed. Another
        // press within 2000 ms goes to super. For example, presses at 0 and 1500 ms exit, but a
        // press at 2500 ms only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.press_again_out), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        // Home key-down is consumed; other Home events flag the device fragment before passing to
        // super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (dFrag != null) {
                dFrag.isHomeBack = true;
                SystemLog.out("---------------dFrag.isHomeBack");
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the language check repeats each time the screen returns.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();

        if (isPut()) {
            JSONstr nJSONstr = new JSONstr();
            nJSONstr.setMethod("updateLanguage");
            sentLanguage = new Language();
            // Language codes sent: 0 for Chinese, 2 for Turkish, 1 for anything else.
            if (com.telromex.unialarm.utils.Language.isZh(MainActivity.this)) {
                sentLanguage.setLanguage("0");
            } else if (com.telromex.unialarm.utils.Language.isTr(MainActivity.this)) {
                sentLanguage.setLanguage("2");
            } else {
                sentLanguage.setLanguage("1");
            }
            nJSONstr.setParams(sentLanguage);
            getNetDate(ConstantUrl.HOST_NAME + "business?", nJSONstr,
                    POST, 0);
        }
        if (isFist) {//是否是第一次调用这个方法
            if (null == SharePreferenceData.getJWLoginDate(KlxSmartApplication.app)) {
                // Returning here skips clearing isFist, so the bind is tried again on the next
                // resume.
                return;
            }
            //获取本地数据库k10的设备信息
            k10Data = new DataK10(app).findByActiveUserId(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID());
            if (k10Data != null) {
                if (k10Data.size() > 0) {
                    // Only the first device is sent here; netSuccess sends each following one
                    // after the previous reply.
                    addDevice(k10Data.get(bindIndex));
                    SystemLog.out("-----------------k10data.size=" + k10Data.size() + k10Data.get(bindIndex).toString());
                }
            }
            isFist = false;
        }
    }

    /**
     * Builds a bindDevice request with the contact ID as device number, an empty password when
     * none is stored, and device type "1". Device model is "3" for AV29 devices and "0" otherwise.
     * It posts with action 1.
     */
    private void addDevice(Contact contact) {
        JSONstr nJSONstr = new JSONstr();
        nJSONstr.setMethod("bindDevice");
        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(contact.getContactId());
        if (!TextUtils.isEmpty(contact.getContactPassword())) {
            deviceAdd.setPassword(contact.getContactPassword());
        } else {
            deviceAdd.setPassword("");
        }
        deviceAdd.setDeviceType("1");
        if (contact.isAV29Device == false) {
            deviceAdd.setDeviceModel("0");
        } else {
            deviceAdd.setDeviceModel("3");
        }
        nJSONstr.setParams(deviceAdd);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nJSONstr,
                POST, 1);
    }

    @Override
    public void netSuccess(String result, int netAction) {
        super.netSuccess(result, netAction);
        // The reply's "result" field is parsed into Result, and its code string goes through
        // Integer.valueOf. A non-numeric code throws outside the try block for actions 0 and 255.
        JSONObject json = JSON.parseObject(result);
        String data = json.getString("result");
        Result r = JSON.parseObject(data, Result.class);
        String info = (String) MyCodeUitls.getToastStr(MainActivity.this,
                r.getCode());
        // On success the sent code is saved as a name under the key isPut reads: "0" becomes zh,
        // "1" becomes en, anything else becomes tr.
        if (netAction == 0) {
            if (Integer.valueOf(r.getCode()) == 0) {
                SharedPreferences preferences = getSharedPreferences("IS_FIST",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String status = "tr";
                if (Integer.valueOf(sentLanguage.getLanguage()) == 0) {
                    status = "zh";
                } else if (Integer.valueOf(sentLanguage.getLanguage()) == 1) {
                    status = "en";
                }
                editor.putString("language", status);
                editor.commit();
            }
        } else if (netAction == 1) {
            try {
                // Codes 0 and 43 are treated alike: "10*" is appended to the contact's active user
                // (for example "abc" becomes "abc10*") and the record is written back to the
                // store.
                if (Integer.valueOf(r.getCode()) == 0) {
                    Contact c = k10Data.get(bindIndex);
                    SystemLog.out("----------------c=" + c.toString());
                    c.setActiveUser(c.getActiveUser() + "10*");
                    new DataK10(app).update(c);
                } else if (Integer.valueOf(r.getCode()) == 43) {
                    Contact c = k10Data.get(bindIndex);
                    SystemLog.out("----------------c=" + c.toString());
                    c.setActiveUser(c.getActiveUser() + "10*");
                    new DataK10(app).update(c);
                }
                // The index moves on whatever the result code is, so a failed bind is not retried;
                // the next device is requested only while bindIndex stays below the list size.
                bindIndex++;
                if (bindIndex < k10Data.size()) {
                    addDevice(k10Data.get(bindIndex));
                }
            } catch (Exception e2) {
            }
        } else if (netAction == 255) {
            // The crash folder under the app's internal files directory is deleted only on code 0
            // and only while external storage reports mounted.
            if (Integer.valueOf(r.getCode()) == 0) {
                SystemLog.out("------------------err上传成功");
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    String path = getFilesDir() + File.separator
                            + "crash" + File.separator;
                    if (ExceptionCrashHandler.getInstance().deleteDirectory(path)) {
                        SystemLog.out("------------------err删除成功");
                    }
                }

            }
        }
    }


    /**
     * The empty default means that, with no saved language, the request is always sent.
     */
    private boolean isPut() {
        SharedPreferences sp = getSharedPreferences("IS_FIST",
                Context.MODE_PRIVATE);
        String language = sp.getString("language", "");
        return !language.equals(com.telromex.unialarm.utils.Language.getCode(MainActivity.this));
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
    }

    private TabBeOnClickListener beOnClickListener = new TabBeOnClickListener() {

        @Override
        public void beClick(int index, View tabView) {

            changFrag(index);
        }
    };

    /**
     * The fragment for each index is created on first use and then reused. commitAllowingStateLoss
     * avoids an exception when the state is already saved, and executePendingTransactions applies
     * the swap before the tab highlight changes. An index outside 0 to 2 commits an empty
     * transaction but still sets the tab index.
     */
    public void changFrag(int index) {
        SystemLog.out("-----------------changFrag");
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            case 0:

                if (dFrag == null) {
                    dFrag = new DeviceFragment();
                }
                ft.replace(R.id.container, dFrag);
                break;
            case 1:
                if (msgFrag == null) {
                    msgFrag = new MsgFragment();
                }
                ft.replace(R.id.container, msgFrag);
                break;
            case 2:
                if (pFrag == null) {
                    pFrag = new PersonalFragement();
                }
                ft.replace(R.id.container, pFrag);
                break;
        }
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        mTab.setCurIndexTag(index);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int status = msg.what;
        }

    }

            ;

    @Override
    public void netFail(String result, int netAction) {
        // Failures get only the base class handling, so a failed bind does not advance bindIndex.
        super.netFail(result, netAction);
    }
}
