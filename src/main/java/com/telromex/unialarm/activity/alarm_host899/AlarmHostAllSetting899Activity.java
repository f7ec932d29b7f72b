/*
 * Runs the all-settings screen for one alarm host whose DeviceBean arrives in the launch intent
 * under "data". Most actions work by texting the host. Restarting GSM and factory restore build a
 * command string and pass it to sendMsg while the loading popup is shown. The defence and zone
 * status buttons hand an SMS code and a title to MessageDetailActivity. Renaming stores the name
 * through HelperKS_899 and broadcasts the updated bean. Replies come back through the msg_come
 * broadcast receiver and the msgCome override, and each one first checks the reply's mobile
 * against the device number.
 */
package com.telromex.unialarm.activity.alarm_host899;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host899.setting.MessageDetailActivity;
import com.telromex.unialarm.db.HelperKS_899;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostAllSetting899Activity extends BaseActivity899 {
    private View btnEdit;
    private EditText etPass;
    private ImageView btnSee;

    private View btnReset;
    private View btnSys;
    private PopupWindow msgLoading;
    private PopupWindow editPopWindow;
    private View btnSureUpdateName;
    private View btnCancelUpdateName;
    private EditText etName;
    private View btnBack;
    private TextView tvName;
    private DeviceBean device;
    private AlertDialog mDialog;
    private View btnDefenceState;
    private View btnZoneState;
    private View btnRestore;
    private View btnSure;
    private View btnCannecl;
    private PopupWindow popPass;
    /**
     * Whether the password field currently shows plain text; it starts false, so the field is
     * masked and the first tap on btnSee reveals it.
     */
    private boolean isOpen = false;

    /**
     * Takes SMS reply broadcasts. A reply counts only if its mobile string contains this device's
     * number, so a sender written with a prefix before the number still matches. A matching reply
     * is toasted and also posted as a notification.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telromex.unialarm.msg_come")) {
                Message msg = (Message) intent.getSerializableExtra("data");
                if (msg.getMobile().contains(device.getDeviceNo())) {
                    ToastLong(msg.getContent());
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(msg.getMobile(), msg.getContent());
                    msgLoading.dismiss();
                }
            }
        }
    };
    /**
     * Shared by msgLoading and editPopWindow to undo the 0.7 dimming applied when a popup opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Routes clicks by comparing the clicked view's identity with the stored fields, so a view
     * reacts only if it was assigned to one of them in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnReset) {
                mDialog.show();
            } else if (v == btnEdit) {
                // Prefills the current name, or leaves the field empty when there is none, and
                // then puts the cursor after the last character.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSureUpdateName) {
                // The popup closes before the save, so it is gone even when upDevice fails.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnSys) {
                Intent intent = new Intent(AlarmHostAllSetting899Activity.this, AlarmHostSetting899Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnRestore) {
                // popPass has its own dismiss listener that restores full alpha.
                backgroundAlpha(0.7f);
                popPass.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnDefenceState) {
                Intent intent = new Intent(AlarmHostAllSetting899Activity.this, MessageDetailActivity.class);
                // The sms extra carries the status query code text, passed along with the device
                // and the screen title.
                intent.putExtra("sms", getMyText(R.string.bu_ce_fang_code));
                intent.putExtra("device", device);
                intent.putExtra("title", getMyText(R.string.bu_ce_fang_zhuang_tai));
                startActivity(intent);
            } else if (v == btnZoneState) {
                Intent intent = new Intent(AlarmHostAllSetting899Activity.this, MessageDetailActivity.class);
                intent.putExtra("sms", getMyText(R.string.pang_lu_code));
                intent.putExtra("device", device);
                intent.putExtra("title", getMyText(R.string.fang_qu_pang_lu));
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_899);

        // rootView anchors every popup shown with showAtLocation, so it must be set before any
        // button can be clicked.
        rootView = findViewById(R.id.root_view);
        btnDefenceState = findViewById(R.id.btn_pang);
        btnDefenceState.setOnClickListener(onClickListener);

        btnZoneState = findViewById(R.id.btn_zone);
        btnZoneState.setOnClickListener(onClickListener);

        // The device must be present in the intent, because the next setText and every later
        // action dereference it.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        btnBack = findViewById(R.id.btn_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        btnBack.setOnClickListener(onClickListener);
        tvName.setText(device.getDeviceNo());

        // 发送中弹窗
        msgLoading = PopWindowInstance.msgLoadingWindow(this);
        msgLoading.setOnDismissListener(onDismissListener);

        //重启GSM
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        // The restart text is sent only from the positive button; the negative button just closes
        // the dialog.
        mDialog = PopWindowInstance.getAlertDialog(this, getText(R.string.shi_fou_chong_qi_she_bei).toString(),
                getText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int which) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int which) {
                        // The loading popup goes up before sending and stays until msgCome
                        // receives a matching reply.
                        popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        sendMsg(device, getMyText(R.string.chong_qi_gsm).toString());
                        mDialog.dismiss();
                    }
                }, 0);

        // 修改名称
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        // These views live in the popup's content view, not in the activity layout, so they are
        // looked up there.
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);

        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        btnRestore = findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);

        initPopInputPw();
        // 接收短信消息广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.msg_come");
        // Android 13 and later take the not-exported flag directly, while older versions go
        // through ContextCompat. In both cases the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    /**
     * Creates the factory-restore password popup on the first call and caches its views. The sure
     * and cancel listeners are set on every call, replacing any earlier ones.
     */
    private void initPopInputPw() {
        if (popPass == null) {
            popPass = PopWindowInstance.createInputPw858(this);
            popPass.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            etPass = (EditText) popPass.getContentView().findViewById(R.id.input1);
            btnSure = popPass.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass.getContentView().findViewById(R.id.button2_text);

            btnSee = (ImageView) popPass.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the password is visible, it is masked again and the switch_on image is
                    // shown. Otherwise the plain text is revealed with switch_off. The flag flips
                    // afterwards.
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("----------no=" + device.getDeviceNo());

                // Sends the restore code joined to the typed password by a colon. For example,
                // code C with password 1234 gives C:1234. An empty password is still sent, as C:
                // in that example.
                popPass.dismiss();
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                sendMsg(device, getMyText(R.string.hui_fu_chu_chang_code).toString() + ":" + etPass.getText().toString());
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(receiver);
    }


    /**
     * True between onPause and onResume, so msgCome can skip work while the
     * activity is in the background.
     */
    private boolean isPaused = false;

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void msgCome(Message msg) {
        super.msgCome(msg);
        // Both conditions must hold. A reply for another device, or one arriving while paused,
        // leaves the loading popup up and shows no toast.
        if (msg.getMobile().contains(device.getDeviceNo()) && !isPaused) {
            popMsgLoading.dismiss();
            ToastLong(msg.getContent());
        }
    }

    /**
     * Saves the name as typed, empty strings included, through upDevice. Only when that reports
     * success does it update the in-memory bean, confirm with a toast and broadcast
     * update_name_899 carrying the bean. On failure nothing changes and no message is shown.
     */
    private void updateName(String name) {
        if (HelperKS_899.upDevice(device.getDeviceNo(), name, this)) {
            device.setDeviceName(name);
            Toast(getText(R.string.cao_zuo_cheng_gong));
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.update_name_899");
            intent.putExtra("device", device);
            sendBroadcast(intent);
        }
    }
}
