/*
 * Splash screen that runs the app's startup sequence through messages posted to one Handler, then
 * opens the guide, main or login screen. With all permissions held, message 5 broadcasts a
 * download start and message 2 asks the server for its domain over a Volley POST. A successful
 * reply saves that domain as the host and posts message 3, which navigates. A 15-second watchdog
 * (message 100) retries or navigates if nothing else did. A broadcast receiver sets a flag that
 * holds navigation back while an update is pending, and a second flag keeps navigation to a single
 * run.
 */
package com.telromex.unialarm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.IpAddress;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The view the welcome animation is attached to; getRootView returns it.
     */
    private View rootView;
    /**
     * Set just before navigating, so the extra message-3 posts from netSuccess, onActivityResult
     * and the watchdog start no second screen.
     */
    private boolean isStart = false;
    /**
     * Written only by the receiver; while true, navigation re-posts itself every 3 s instead of
     * leaving.
     */
    private boolean isNeedUpdate = false;

    /**
     * The startup path goes on only when every entry here is granted; onPermissionsGranted
     * compares the granted count with this array's length.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.RECORD_AUDIO
            , Manifest.permission.WAKE_LOCK};


    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw results into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SystemLog.out("----------------grantResults.length=" + grantResults.length);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a host already saved, go straight to navigation; otherwise the domain still has to
        // be fetched.
        if (requestCode == 0) {
            if (!TextUtils.isEmpty(SharePreferenceData.getIP(this))) {
                mHandler.sendEmptyMessage(3);
            } else {
                getServiceIp();
            }
        }
    }

    public void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.isNeedUpdate");
        filter.addAction("com.telromex.unialarm.Pass_update");
        // Unregistered in onDestroy, so the receiver lives exactly as long as this activity.
        registerReceiver(receiver, filter);//注册广播
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        regist();
        KlxSmartApplication.app.setActivity("WelcomeActivity", this);
        rootView = findViewById(R.id.root_view);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        rootView.setAnimation(anim);
        // The broadcast goes out after 0.5 s and the domain fetch after 1.2 s. When permissions
        // are missing, neither is posted here; the grant callback or the watchdog takes over.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_CONTACT)) {
            mHandler.sendEmptyMessageDelayed(2, 1200);
            mHandler.sendEmptyMessageDelayed(5, 500);
        } else {
            // Request code 0, the same code onPermissionsGranted receives.
            EasyPermissions.requestPermissions(this, getMyText(R.string.quan_xian_bu_zu).toString(), 0, PERMISSIONS_CONTACT);
        }
        // Watchdog, armed whatever the permission outcome.
        mHandler.sendEmptyMessageDelayed(100, 15000);

    }

    /**
     * 检测引导页是否是第一次启动
     **/
    private boolean isFist() {
        // The flag defaults to true, so only the very first call ever returns true; that call
        // writes false before returning.
        SharedPreferences mSharedPreferences = this.getSharedPreferences("isFrist_guide1", MODE_PRIVATE);
        boolean isFirstIn = mSharedPreferences.getBoolean("isFrist_guide1", true);

        if (isFirstIn) {
            SharedPreferences.Editor preferences = mSharedPreferences.edit();
            // 存入数据
            preferences.putBoolean("isFrist_guide1", false);
            // 提交修改
            preferences.commit();
        }
        return isFirstIn;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SystemLog.out("-------------------获取成功的权限" + perms.size());
        // Example: if 4 of the 5 listed permissions are granted, the sizes differ and settings
        // open instead of fetching the domain.
        if (perms.size() == PERMISSIONS_CONTACT.length) {
            mHandler.sendEmptyMessageDelayed(2, 2000);
        } else {
            openSettingActivity();
        }
    }

    /**
     * Nothing happens on denial; the watchdog posted in onCreate still moves the screen on.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private void getServiceIp() {
        JSONstr jstr = new JSONstr();
        jstr.setMethod("getDomain");
        IpAddress ads = new IpAddress();
        ads.setAppType("2");
        // Language code "0" is sent for a "zh" system language and "1" for any other.
        if (KlxSmartApplication.app.systemLanguage.equals("zh")) {
            ads.setLanguage("0");
        } else ads.setLanguage("1");
        ads.setTimeZone(TimeUtils.getZone());
        jstr.setParams(ads);
        // Position 1 tags this request; netSuccess and netFail receive it back but do not branch
        // on it.
        getNetDate(jstr, POST, 1);
    }

    @Override
    public void netSuccess(String result, int pos) {
        super.netSuccess(result, pos);
        // The reply nests a "result" object whose code decides success and whose data holds the
        // domain.
        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
        String res = jo.getString("result");
        Result result1 = JSON.parseObject(res, Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        // Any exception thrown here or below is swallowed by the catch in the Volley listener.
        int code = Integer.valueOf(result1.getCode());
        if (code == 0) {
            SystemLog.out("-------------ss=" + str);
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(result1.getData());
            String ip = json.getString("domain");
            SystemLog.out("-------------ip=" + ip);
            // "/app/" is appended before saving, and the saved value then becomes the global host
            // name.
            SharePreferenceData.saveip(this, ip + "/app/");
            ConstantUrl.HOST_NAME = SharePreferenceData.getIP(this);
            // Any non-zero code posts nothing, which leaves recovery to the watchdog.
            mHandler.sendEmptyMessageDelayed(3, 2000);
        }
    }

    @Override
    public void netFail(String result, int pos) {
        super.netFail(result, pos);
    }

    public void getNetDate(JSONstr jstr, int type, final int pos) {
        String par = "";
        // Only POST builds a request. Any other type does nothing. The token is an empty string
        // when there is no saved login, so the field is always present.
        if (type == POST) {
            LoginBean bean = SharePreferenceData.getLoginDate(this);
            if (bean != null) {
                jstr.setToken(bean.getToken());
            } else jstr.setToken("");
            // The fastjson string is parsed again into an org.json object, because Volley's
            // JsonObjectRequest takes that type.
            par = JSON.toJSONString(jstr);
            JSONObject jo;

            try {
                jo = new JSONObject(par);
                // 向远端请求json数据
                JsonObjectRequest jrSend = new JsonObjectRequest("https://alarm-service.example:8080/app/users?",
                        jo, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            netSuccess(response.toString(), pos);
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            netFail(error.getMessage(), pos);
                        } catch (Exception e) {
                        }

                    }
                });
                jrSend.setShouldCache(false);
                // 20 s timeout, one retry and a backoff multiplier of 1.0, so up to two attempts
                // of 20 s each.
                jrSend.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                mRequest.add(jrSend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 100 is the watchdog, 2 fetches the domain, 5 broadcasts the download
            // start, and anything else, 3 included, navigates.
            super.handleMessage(msg);
            // The watchdog fires 15 s after onCreate no matter how earlier steps went. With no
            // saved host it retries the domain fetch and re-arms itself, otherwise it moves on, so
            // a silent network failure or a denied permission does not leave the user stuck here.
            if (msg.what == 100) {
                SystemLog.out("--------------------时间到");
                if (TextUtils.isEmpty(SharePreferenceData.getIP(WelcomeActivity.this))) {
                    SystemLog.out("--------------------未保存");
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                    mHandler.sendEmptyMessageDelayed(100, 15000);
                } else {
                    SystemLog.out("--------------------已保存");
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            } else if (msg.what == 2) {
                getServiceIp();
            } else if (msg.what == 5) {
                Intent intent = new Intent();
                intent.setAction("start_dwon_apk");
                sendBroadcast(intent);
            } else if (!isStart) {
                // The return keeps isStart false, so the re-posted message can still navigate once
                // the update flag clears.
                if (isNeedUpdate) {
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                    return;
                }
                isStart = true;
                // isFist runs first and clears its flag even when the language is not "zh", so a
                // first launch in another language never shows the guide later.
                if (isFist() && KlxSmartApplication.app.systemLanguage.equals("zh")) {//需要引导动画
                    // 第一次展示引导页清空登陆信息
                    SharePreferenceData.cleanLoginDate(WelcomeActivity.this);
                    Intent i = new Intent(WelcomeActivity.this, GuideActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // A saved login goes straight to the main screen; without one the user is sent
                    // to log in.
                    if (SharePreferenceData.getLoginDate(WelcomeActivity.this) != null) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        }

    };

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KlxSmartApplication.app.removeActivity("WelcomeActivity");
        // Removing the watchdog stops it from re-arming itself after the activity is gone.
        mHandler.removeMessages(100);
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update notice holds navigation back; a pass notice releases it on the next 3 s
            // retry.
            if (intent.getAction().equals("com.telromex.unialarm.isNeedUpdate")) {
                isNeedUpdate = true;
            } else if (intent.getAction().equals("com.telromex.unialarm.Pass_update")) {
                isNeedUpdate = false;
            }
        }
    };
}
