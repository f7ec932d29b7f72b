/*
 * Runs a settings screen that combines server-side push switches, local sound and vibration
 * preferences, the chosen alarm song, logout and the app language. Each time the screen resumes,
 * it refreshes the song label and requests the push-switch state (request type 0). netSuccess
 * parses the reply into the shared messageWarn and redraws the toggles through setView. A tap on a
 * push toggle flips a field in messageWarn and sends the whole object (type 1); a successful reply
 * triggers a re-fetch. Picking a language stores an index in pos, and the confirm dialog then
 * calls changeLanguage(pos), which applies the locale, saves it and restarts the app at
 * WelcomeActivity.
 */
package com.telromex.unialarm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MessageWarn;
import com.telromex.unialarm.entry.bean.Song;
import com.telromex.unialarm.utils.Language;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.language.LanguageUtil;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.Locale;

public class SystemSettingActivity extends BaseActivity {

    /**
     * Push-switch state from the server. It is null until the first successful type-0 reply, and
     * the three push toggles ignore taps while it is null.
     */
    private MessageWarn messageWarn;
    private ImageView btnAlarms;
    private ImageView btnDenfence;
    private ImageView btnStatus;
    private ImageView btnSounds;
    private ImageView btnShock;

    private View btnSong;
    private View btnSetting;

    private TextView tvSong;
    private View btnLogOut;
    private TextView btnZone;

    private Dialog mDialog;

    private View btnLanguage;
    private TextView tvLanguage;
    private PopupWindow popLanguage;
    private View btnChinese;
    private View btnEnglish;
    private View btnTr;
    private View btnVi;

    private ImageView ivChinese;
    private ImageView ivEnglish;
    private ImageView ivTr;
    private ImageView ivVi;

    /**
     * Index of the language tapped in the popup: 0 zh, 1 en, 2 tr, 3 vi. It is read only when the
     * language confirm dialog's positive button fires.
     */
    private int pos;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        rootView = findViewById(R.id.root_view);
        btnStatus = (ImageView) findViewById(R.id.btn_status_msg);
        btnStatus.setOnClickListener(onClickListener);

        btnSetting = findViewById(R.id.btn_setting);

        btnAlarms = (ImageView) findViewById(R.id.btn_alarm_msg);
        btnAlarms.setOnClickListener(onClickListener);
        btnDenfence = (ImageView) findViewById(R.id.btn_defence_msg);
        btnDenfence.setOnClickListener(onClickListener);
        btnShock = (ImageView) findViewById(R.id.btn_shock);
        btnShock.setOnClickListener(onClickListener);
        btnSounds = (ImageView) findViewById(R.id.btn_sound);
        btnSounds.setOnClickListener(onClickListener);
        btnSong = findViewById(R.id.btn_song);
        btnSong.setOnClickListener(onClickListener);
        tvSong = (TextView) findViewById(R.id.tv_song_name);
        btnLogOut = findViewById(R.id.btn_out_login);
        btnLogOut.setOnClickListener(onClickListener);
        btnZone = (TextView) findViewById(R.id.tv_zone);
        btnZone.setOnClickListener(onClickListener);

        // The listener refers to mDialog itself; the field is assigned here before any click can
        // reach it. Only the positive button goes on to loginOut.
        mDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_zhu_xiao_deng_lu), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int which) {
                mDialog.dismiss();
                loginOut();
            }
        }, 0);

        btnLanguage = findViewById(R.id.btn_language);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        btnLanguage.setOnClickListener(onClickListener);

        // The four language rows and their checkmarks belong to the popup's content view, not the
        // activity layout, so they are looked up there and wired to the shared click listener.
        popLanguage = PopWindowInstance.createLanguageSelect(this);
        btnChinese = popLanguage.getContentView().findViewById(R.id.btn_chinese);
        btnEnglish = popLanguage.getContentView().findViewById(R.id.btn_english);
        btnTr = popLanguage.getContentView().findViewById(R.id.btn_tr);
        btnVi = popLanguage.getContentView().findViewById(R.id.btn_vi);
        btnVi.setOnClickListener(onClickListener);
        btnChinese.setOnClickListener(onClickListener);
        btnEnglish.setOnClickListener(onClickListener);
        btnTr.setOnClickListener(onClickListener);
        ivVi = (ImageView) popLanguage.getContentView().findViewById(R.id.iv_vi);
        ivChinese = (ImageView) popLanguage.getContentView().findViewById(R.id.iv_chinese);
        ivEnglish = (ImageView) popLanguage.getContentView().findViewById(R.id.iv_english);
        ivTr = (ImageView) popLanguage.getContentView().findViewById(R.id.iv_tr);


        // With no saved language, the system locale is tested in the order zh, tr, en, and
        // anything else falls to index 3. Tag numbers are 0 zh, 1 en, 2 tr, 3 other, so Turkish is
        // 2 although it is tested second.
        if (TextUtils.isEmpty(SharePreferenceData.getLanguage(this))) {
            if (Language.isZh(KlxSmartApplication.app)) {
                tvLanguage.setText(getMyText(R.string.zhong_wen));
                SystemLog.out("-----------------这是中文");
                setLanguageTag(0);
            } else if (Language.isTr(KlxSmartApplication.app)) {
                tvLanguage.setText(getMyText(R.string.tu_er_qi));
                SystemLog.out("-----------------这是土耳其");
                setLanguageTag(2);
            } else if (Language.isEn(KlxSmartApplication.app)) {
                tvLanguage.setText(getMyText(R.string.ying_wen));
                SystemLog.out("-----------------这是英文");
                setLanguageTag(1);
            } else {
                tvLanguage.setText(getMyText(R.string.vi_rvn));
                SystemLog.out("-----------------这是其他");
                setLanguageTag(3);
            }
        } else {
            // A saved code is matched exactly. "vi" and any unknown code both land on index 3.
            String language = SharePreferenceData.getLanguage(this);
            if (language.equals("zh")) {
                tvLanguage.setText(getMyText(R.string.zhong_wen));
                setLanguageTag(0);
            } else if (language.equals("tr")) {
                tvLanguage.setText(getMyText(R.string.tu_er_qi));
                setLanguageTag(2);
            } else if (language.equals("en")) {
                tvLanguage.setText(getMyText(R.string.ying_wen));
                setLanguageTag(1);
            } else {
                tvLanguage.setText(getMyText(R.string.vi_rvn));
                setLanguageTag(3);
            }
        }

        // Undoes the 0.8 background dimming applied when the popup was opened, whichever way the
        // popup closes.
        popLanguage.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // Both buttons close the popup and the dialog. Only the positive button applies the
        // language held in pos.
        mAlertDialog = PopWindowInstance.getAlertDialog(this,
                getMyText(R.string.qie_huan_yu_yan).toString(), getMyText(R.string.ti_shi).toString(),
                new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int which) {
                        popLanguage.dismiss();
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void positive(int which) {
                        popLanguage.dismiss();
                        mAlertDialog.dismiss();
                        changeLanguage(pos);
                    }
                }, 0);
    }


    /**
     * Shows the selected image on exactly one of the four checkmarks and the unselected image on
     * the rest. A tag outside 0..3 leaves all images unchanged. The iv fields must be assigned
     * first; onCreate calls this after looking them up.
     */
    public void setLanguageTag(int tag) {
        switch (tag) {
            case 0:
                ivChinese.setImageResource(R.drawable.icon_select);
                ivEnglish.setImageResource(R.drawable.icon_unselect);
                ivTr.setImageResource(R.drawable.icon_unselect);
                ivVi.setImageResource(R.drawable.icon_unselect);
                break;
            case 1:
                ivChinese.setImageResource(R.drawable.icon_unselect);
                ivEnglish.setImageResource(R.drawable.icon_select);
                ivTr.setImageResource(R.drawable.icon_unselect);
                ivVi.setImageResource(R.drawable.icon_unselect);
                break;
            case 2:
                ivChinese.setImageResource(R.drawable.icon_unselect);
                ivEnglish.setImageResource(R.drawable.icon_unselect);
                ivTr.setImageResource(R.drawable.icon_select);
                ivVi.setImageResource(R.drawable.icon_unselect);
                break;
            case 3:
                ivChinese.setImageResource(R.drawable.icon_unselect);
                ivEnglish.setImageResource(R.drawable.icon_unselect);
                ivTr.setImageResource(R.drawable.icon_unselect);
                ivVi.setImageResource(R.drawable.icon_select);
                break;
        }
    }

    /**
     * Shows the loading popup and posts method "logout" to the users endpoint as request type 5.
     * netSuccess dismisses the popup and clears login data only if the reply code is 0.
     */
    public void loginOut() {
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        JSONstr nstr = new JSONstr();
        nstr.setMethod("logout");
        getNetDate(ConstantUrl.HOST_NAME + "users?", nstr, POST, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Song songs = SharePreferenceData.getSongs(this);
        if (songs != null) {
            tvSong.setText(songs.getFileName());
        } else {
            tvSong.setText(getMyText(R.string.mo_ren));
        }
        // Re-fetching here keeps the push toggles in step with the server each time the screen is
        // shown.
        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Back goes through the shared listener, which finishes the activity. The settings button
        // is hidden on this screen.
        btnBack.setOnClickListener(onClickListener);
        btnSetting.setVisibility(View.GONE);
        tvTitle.setText(getMyText(R.string.setting));
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        // Sends an empty MessageWarn as params. The reply's data is parsed into messageWarn as
        // request type 0.
        nstr.setMethod("getPushSwitch");
        nstr.setParams(new MessageWarn());
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 0);
    }

    @Override
    public void netSuccess(String response, int requestType) {
        super.netSuccess(response, requestType);
        // The reply wraps a "result" object holding code and data. The code must be numeric text,
        // because Integer.valueOf throws otherwise. The toast text is derived from the code for
        // every request type.
        JSONObject object = JSON.parseObject(response);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        loadPop.dismiss();
        // Logout: the toast is shown whatever the code. Only code 0 clears the stored login data
        // and closes the screen.
        if (requestType == 5) {
            loadPop.dismiss();
            Toast(toastStr);
            if (Integer.valueOf(result.getCode()) == 0) {
                SharePreferenceData.cleanLoginDate(this);
                finish();
            }
        }

        // Everything below runs only on code 0, so a failed type-0 or type-1 reply leaves the
        // views as they are and shows no toast.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (requestType == 0) {
                // On success, the empty view is hidden and the toggles are redrawn. A null parse
                // result leaves the previous state in place.
                messageWarn = JSON.parseObject(result.getData(), MessageWarn.class);
                if (messageWarn != null) {
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    setView();
                }
            }
            if (requestType == 1) {
                if (Integer.valueOf(result.getCode()) == 0) {
                    // After a successful update, the state is fetched again, so the push icons
                    // change only once the server has confirmed the new values.
                    getNetData();
                }
                Toast(toastStr);
            }
        }

    }

    /**
     * Draws all five toggles. Server fields count as on only when equal to "1", so any other
     * value, such as "0", shows off. These fields must be non-null for equals to work. Sound and
     * vibration come from local preferences, where 1 means on.
     */
    private void setView() {
        if (loadPop.isShowing())
            loadPop.dismiss();
        if (messageWarn.getAlarmPush().equals("1")) {
            btnAlarms.setImageResource(R.drawable.setting_status_on);
        } else {
            btnAlarms.setImageResource(R.drawable.setting_status_off);
        }

        if (messageWarn.getArmPush().equals("1")) {
            btnDenfence.setImageResource(R.drawable.setting_status_on);
        } else {
            btnDenfence.setImageResource(R.drawable.setting_status_off);
        }

        if (messageWarn.getSysPush().equals("1")) {
            btnStatus.setImageResource(R.drawable.setting_status_on);
        } else {
            btnStatus.setImageResource(R.drawable.setting_status_off);
        }

        if (SharePreferenceData.getShock(this) == 1) {
            btnShock.setImageResource(R.drawable.setting_status_on);
        } else {
            btnShock.setImageResource(R.drawable.setting_status_off);
        }

        if (SharePreferenceData.getSounds(this) == 1) {
            btnSounds.setImageResource(R.drawable.setting_status_on);
        } else {
            btnSounds.setImageResource(R.drawable.setting_status_off);
        }

    }

    @Override
    public void setDatas() {
        // Sends the whole messageWarn, already flipped by the click handler, with method
        // "pushSwitch" as request type 1.
        JSONstr nstr = new JSONstr();
        nstr.setMethod("pushSwitch");
        nstr.setParams(messageWarn);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 1);
    }

    /**
     * One listener serves every clickable view and dispatches by identity comparison with the
     * stored fields.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnAlarms) {
                if (messageWarn == null)
                    return;
                // Flips between "1" and "0". Any value other than "1" becomes "1". The icon is not
                // touched here; it updates after the re-fetch in netSuccess.
                if (messageWarn.getAlarmPush().equals("1")) {
                    messageWarn.setAlarmPush("0");
                } else {
                    messageWarn.setAlarmPush("1");
                }
                setDatas();
            } else if (view == btnDenfence) {
                if (messageWarn == null)
                    return;

                if (messageWarn.getArmPush().equals("1")) {
                    messageWarn.setArmPush("0");
                } else {
                    messageWarn.setArmPush("1");
                }
                setDatas();
            } else if (view == btnStatus) {
                if (messageWarn == null)
                    return;
                if (messageWarn.getSysPush().equals("1"))
                    messageWarn.setSysPush("0");
                else
                    messageWarn.setSysPush("1");
                setDatas();
            } else if (view == btnBack) {
                finish();
            } else if (view == btnSounds) {
                // Local toggles work the other way round from push toggles: the preference is
                // flipped between 0 and 1 (any value other than 1 becomes 1), the icon changes at
                // once and no request is sent.
                if (SharePreferenceData.getSounds(SystemSettingActivity.this) == 1) {
                    SharePreferenceData.saveSound(SystemSettingActivity.this, 0);
                    btnSounds.setImageResource(R.drawable.setting_status_off);
                } else {
                    SharePreferenceData.saveSound(SystemSettingActivity.this, 1);
                    btnSounds.setImageResource(R.drawable.setting_status_on);
                }
                // The notification setup is chosen again from the new sound and vibration pair.
                setNotication();
            } else if (view == btnShock) {
                if (SharePreferenceData.getShock(SystemSettingActivity.this) == 1) {
                    SharePreferenceData.saveSHOCK(SystemSettingActivity.this, 0);
                    btnShock.setImageResource(R.drawable.setting_status_off);
                } else {
                    SharePreferenceData.saveSHOCK(SystemSettingActivity.this, 1);
                    btnShock.setImageResource(R.drawable.setting_status_on);
                }
                setNotication();
            } else if (view == btnSong) {
                Intent intent = new Intent(SystemSettingActivity.this, SongListActivity.class);
                startActivity(intent);
            } else if (view == btnLogOut) {
                // Logout waits for confirmation in mDialog; nothing is sent until its positive
                // button is pressed.
                mDialog.show();
            } else if (view == btnLanguage) {
                popLanguage.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.8f);
            } else if (view == btnChinese) {
                // Tapping a language only records its index and asks for confirmation. The popup
                // stays open until the dialog is answered.
                pos = 0;
                mAlertDialog.show();
            } else if (view == btnEnglish) {
                pos = 1;
                mAlertDialog.show();
            } else if (view == btnTr) {
                pos = 2;
                mAlertDialog.show();
            } else if (view == btnVi) {
                pos = 3;
                mAlertDialog.show();
            } else if (view == btnZone) {

            }

        }
    };

    /**
     * Applies a language code to the app, saves it and rebuilds the task so every screen reloads
     * in the new language.
     */
    private void changeLanguage(String language) {

        System.out.println("-----------------changeLanguage");
        // Below API 24 the code is passed to LanguageUtil unchanged. From API 24 up it is mapped
        // to a Locale here, and any code other than zh, tr or vi becomes English.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) { // 7.0以下调用changeAppLanguage方法
            SystemLog.out("------------------LanguageUtil.changeAppLanguage");
            System.out.println("-----------------------------------LanguageUtil.changeAppLanguage");
            LanguageUtil.changeAppLanguage(KlxSmartApplication.app, language);
        } else {
            // 7.0及7.0以上 调用 initAppLanguage 方法
            if (language.equals("zh")) {
                KlxSmartApplication.app.initAppLanguage(Locale.CHINA);
                SystemLog.out("------------------language=zh");
                System.out.println("-----------------------------------language=zh");
            } else if (language.equals("tr")) {
                KlxSmartApplication.app.initAppLanguage(new Locale("tr"));
                SystemLog.out("------------------language=tr");
                System.out.println("-----------------------------------language=tr");
            } else if (language.equals("vi")) {
                KlxSmartApplication.app.initAppLanguage(new Locale("vi", "VN"));
                SystemLog.out("------------------language=vi");
                System.out.println("-----------------------------------language=vi");
            } else {
                KlxSmartApplication.app.initAppLanguage(new Locale("en"));
                SystemLog.out("------------------language=en");
                System.out.println("-----------------------------------language=en");
            }
        }
        System.out.println("-----------------------------------LanguageUtil.changeAppLanguage");
        // Saving the code makes onCreate take its saved-language branch next time, instead of
        // reading the system locale.
        SharePreferenceData.saveLanguage(this, language);
        //过渡界面
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so the
        // app restarts from WelcomeActivity. The broadcast is sent before the restart starts and
        // before this screen finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent intent2 = new Intent();
        intent2.setAction("com.telromex.unialarm.all_finish");
        sendBroadcast(intent2);
        startActivity(intent);
        finish();
    }

    /**
     * Maps the popup index to a code: 0 zh, 1 en, 2 tr, 3 vi. Any other value does nothing.
     */
    private void changeLanguage(int position) {
        System.out.println("-----------------changeLanguage  pos");
        if (position == 0) {
            changeLanguage("zh");
        } else if (position == 1) {
            changeLanguage("en");
        } else if (position == 2) {
            changeLanguage("tr");
        } else if (position == 3) {
            changeLanguage("vi");
        }
    }


    /**
     * Picks one of four notification setups from the sound and vibration pair: 0/0 uses
     * setNotification4, 0/1 uses 3, 1/0 uses 2 and 1/1 uses 1. For example, sound on with
     * vibration off gives setNotification2. A stored value other than 0 or 1 matches no branch and
     * changes nothing.
     */
    private void setNotication() {

        if (SharePreferenceData.getSounds(this) == 0 && SharePreferenceData.getShock(this) == 0) {
            app.setNotification4();
        } else if (SharePreferenceData.getSounds(this) == 0 && SharePreferenceData.getShock(this) == 1) {
            app.setNotification3();
        } else if (SharePreferenceData.getSounds(this) == 1 && SharePreferenceData.getShock(this) == 0) {
            app.setNotification2();
        } else if (SharePreferenceData.getSounds(this) == 1 && SharePreferenceData.getShock(this) == 1) {
            app.setNotification1();
        }
    }
}
