/*
 * Shared base for the app's fragments: it wires up the common title bar, empty-state and
 * pull-to-refresh views, sends token-carrying JSON POST requests through Volley, and reacts to
 * app-wide broadcasts. The lifecycle order matters: onAttach stores the BaseActivity, onCreateView
 * builds the request queue, permission dialog and loading popup and registers the receiver, and
 * onResume looks up views in rootView, which a subclass must have set by then. Retry taps,
 * pull-to-refresh and the network-available broadcast all route to the getNetData hook. Responses
 * from getNetDate land in netSuccess or netFail with the caller's pos, which lets one fragment
 * tell several requests apart.
 */
package com.telromex.unialarm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.BroadConstant;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.LoginActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.inter.NetWorkDataListener;

import com.telromex.unialarm.utils.HttpUitl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.ToastUitls;
import com.telromex.unialarm.utils.toast.ToastFactory;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.p2p.core.P2PHandler;

import java.math.BigInteger;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements NetWorkDataListener {

    /**
     * POST and GET are the state values for getNetDate; only POST leads to a request being sent.
     */
    public static final int POST = 1;
    public static final int GET = 2;
    protected BaseActivity baseActivity;
    protected View rootView;
    protected TextView tvTitle;
    protected View btnBack;
    protected ImageView btnRight;
    protected List<Object> datas;
    public String fragTag;
    protected View mainView;
    protected MyEmptyView mEmptyView;
    protected MyEmptyView2 mEmptyView2;
    private View btnRefreshNet;
    /**
     * Restores full window opacity when the loading popup closes, undoing any dimming applied
     * through backgroundAlpha.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    protected PopupWindow loadingWindow;
    /**
     * When true, the close broadcast leaves the host activity open; when false, receiving it
     * finishes the activity.
     */
    protected boolean isLogin = false;
    protected AlertDialog mAlert;
    protected static final int REQUEST_CONTACTS = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be hosted by a BaseActivity or this cast throws ClassCastException;
        // later methods use baseActivity for context, windows, dialogs and toasts.
        baseActivity = (BaseActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-empty stored server address replaces ConstantUrl.HOST_NAME before any request is
        // built, so URLs assembled afterwards use it.
        if(!TextUtils.isEmpty(SharePreferenceData.getIP(KlxSmartApplication.app))) {
            ConstantUrl.HOST_NAME = SharePreferenceData.getIP(KlxSmartApplication.app);
        }
        // The queue is created here, so getNetDate must not run before onCreateView.
        mRequest = HttpUitl.getvolleyHttp(baseActivity);
        // Built on each view creation but only shown by showMessageOKCancel; OK opens this app's
        // system details page so the user can grant permissions, and Cancel just closes the
        // dialog.
        mAlert = new AlertDialog.Builder(baseActivity)
                .setMessage("those permission need granted!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        loadingWindow = PopWindowInstance.createLoadingWindow(baseActivity);
        loadingWindow.setOnDismissListener(onDismissListener);
        netRegFilter();
        // With the no-argument constructor, Fragment.onCreateView returns null, so subclasses
        // inflate their own layout and must assign rootView, which onResume dereferences.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up again on every resume; these fields stay null when the layout lacks
        // the ids.
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnRight = (ImageView) rootView.findViewById(R.id.btn_right);
        // Catches a failed cast when empty_view or empty_view2 belongs to another view type; the
        // field then keeps its previous value.
        try {
            mEmptyView = (MyEmptyView) rootView.findViewById(R.id.empty_view);
            mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        } catch (Exception e) {
        }
        if (mEmptyView != null) {
            // NETWORK_LOADING is set on every resume and on each retry tap. NETWORK_ERROR marks a
            // network error, as set in netFail.
            mEmptyView.setErrorType(MyEmptyView.NETWORK_LOADING);
            btnRefreshNet = mEmptyView.findViewById(R.id.try_again);
            btnRefreshNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyView.setErrorType(MyEmptyView.NETWORK_LOADING);
                    getNetData();
                }
            });
        }
        if (mEmptyView2 != null) {
            // btnRefreshNet is reused, so it ends up holding the second empty view's button; the
            // tap still resets the first empty view to its loading state.
            btnRefreshNet = mEmptyView2.findViewById(R.id.try_again);
            btnRefreshNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEmptyView != null) {
                        mEmptyView.setErrorType(MyEmptyView.NETWORK_LOADING);
                    }
                    getNetData();
                }
            });
        }

        // netSuccess and netFail also read mainView to end a pull-to-refresh; when it is a
        // RefreshLayout, a pull calls getNetData.
        mainView = rootView.findViewById(R.id.main_view);
        if (mainView != null) {
            if (mEmptyView != null) {
                mEmptyView.setMainView(mainView);
            }
        }

        if (mainView != null && mainView instanceof RefreshLayout) {
            RefreshLayout mRefresh = (RefreshLayout) mainView;
            mRefresh.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getNetData();
                }
            });
        }
        // Runs last so an override can use the title and buttons found above.
        iniTitle();
    }

    public void iniTitle() {
    }

    /**
     * Empty hook that subclasses fill with their loading calls; retry taps, pulls and the
     * network-available broadcast all invoke it.
     */
    public void getNetData() {
    }

    //方便添加token值
    public void getNetDate(String url, JSONstr str, int state, final int pos, Context c) {
        // Only POST builds a request; with GET or any other state nothing is sent and neither
        // callback runs.
        if (state == POST) {
            // The token is set before the bean is serialized so it is part of the body; with no
            // stored login an empty token is sent.
            LoginBean bean = SharePreferenceData.getLoginDate(c);
            if (bean != null) {
                str.setToken(bean.getToken());
            } else {
                str.setToken("");
            }
            // fastjson turns the bean into text, which is re-parsed into an org.json JSONObject
            // because JsonObjectRequest takes that type; a non-null body makes Volley send a POST.
            String s = JSON.toJSONString(str);
            try {
                JSONObject object = new JSONObject(s);
                SystemLog.out("-----------------pos=" + pos + "--object=" + url + s);
                JsonObjectRequest request = new JsonObjectRequest(url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any exception thrown by netSuccess, such as a non-numeric result code,
                        // is swallowed here, so that response ends without the refresh indicator
                        // being stopped.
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
                // Caching is off so every call reaches the server.
                request.setShouldCache(false);
                // 20000 ms timeout with zero retries and backoff multiplier 1.0: a request
                // unanswered after 20 s fails once into netFail without being resent.
                int socketTimeout = 20000;//20s
                RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);//默认超时时间，应对超时尝试次数
                request.setRetryPolicy(retryPolicy);
                mRequest.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public BaseFragment() {
    }

    private RequestQueue mRequest;
    /**
     * Registered by netRegFilter: network available reloads via getNetData, unavailable calls
     * netDisConnect, ack can flag an error, and close may finish the host activity.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.net_work_able")) {
                getNetData();
            } else if (action.equals("com.telromex.unialarm.net_work_unable")) {
                netDisConnect();
            } else if (action.equals("com.telromex.unialarm.ack")) {
                int result = intent.getIntExtra("result", 0);
                // Only result 9998 switches the empty view to NETWORK_ERROR. Other ack results are
                // ignored.
                if (result==BroadConstant.ACK_RESULT.ACK_NET_ERROR&&mEmptyView!=null){
                    mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                }
            }else if (action.equals("com.telromex.unialarm.close")){
                // netSuccess sends this close broadcast after starting LoginActivity, so each
                // registered fragment not marked isLogin finishes its host activity.
                if (!isLogin){//如果不是登陆状态在才需要关闭应用
                    baseActivity.finish();
                }
            }
        }
    };

    /**
     * Empty hook for subclasses, called when the network-unavailable broadcast arrives.
     */
    public void netDisConnect(){}


    /**
     * 接受网络正常的数据处理
     *
     * @param s
     * @param pos
     */
    @Override
    public void netSuccess(String s, int pos) {
        SystemLog.out("-----data---------netSuccess-s=" + s);
        // Expects a top-level result member whose JSON maps onto Result; its code decides whether
        // the session is ended below.
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(s);
        String result = object.getString("result");
        Result nResult = JSON.parseObject(result, Result.class);
        // Any of these four codes ends the session: the code's message is toasted, the P2P link is
        // disconnected, stored login data is cleared, LoginActivity starts and the close broadcast
        // goes out. Other codes only reach the refresh completion.
        if (Integer.valueOf(nResult.getCode()) == 900003 || Integer.valueOf(nResult.getCode()) == 900002 || Integer.valueOf(nResult.getCode()) == 900001||
                Integer.valueOf(nResult.getCode()) == 100103) {
            String str = (String) MyCodeUitls.getToastStr(baseActivity, nResult.getCode());
            if (Integer.valueOf(nResult.getCode()) != 13) {
                Toast(str);
            }
            P2PHandler.getInstance().p2pDisconnect();
            SharePreferenceData.cleanLoginDate(baseActivity);
            startActivity(LoginActivity.class, null);
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.close");
            baseActivity.sendBroadcast(intent);
        }
        // Stops the pull-to-refresh indicator once a response has been handled.
        if (mainView != null && mainView instanceof RefreshLayout) {
            RefreshLayout mRefresh = (RefreshLayout) mainView;
            mRefresh.refreshComplete();
        }
    }

    /**
     * 接受网络异常的数据处理
     *
     * @param s
     * @param pos
     */
    @Override
    public void netFail(String s, int pos) {
        // A failure, including a timeout, shows the network message and moves the empty view from
        // the loading state set on resume or retry to its error state.
        Toast(getMyText(R.string.please_net_is_open));
        if (mEmptyView != null) {
            mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
        }
        if (!TextUtils.isEmpty(s)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
                if (mEmptyView != null) {
                    mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Ends the pull-to-refresh here too, so a failed pull does not keep spinning.
        if (mainView != null && mainView instanceof RefreshLayout) {
            RefreshLayout mRefresh = (RefreshLayout) mainView;
            mRefresh.refreshComplete();
        }
    }

    public void startActivity(Class activity, Object object) {
        // Launches the given class using the host activity as context.
        startActivity(new Intent(baseActivity, activity));
    }

    public void Toast(CharSequence text) {
        if (text == KlxSmartApplication.app.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi)) {
            return;
        }
        // Shows a short toast through ToastFactory with a zero duration argument.
        ToastFactory.getInstance(baseActivity).makeTextShow(text.toString(), 0L);
    }

    public void ToastLong(CharSequence text) {
        if (text == KlxSmartApplication.app.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi)) {
            return;
        }
        // Long-display variant of Toast, routed through ToastUitls instead of ToastFactory.
        ToastUitls.showToast(text.toString(), baseActivity, 1);
    }

    public CharSequence getMyText(int id) {
        // Resolves through the application's resources, so it does not depend on the fragment
        // being attached, and keeps any styling as a CharSequence.
        return KlxSmartApplication.app.getResources().getText(id);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = baseActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        // Example: 0.5f sets alpha 0.5 and adds FLAG_DIM_BEHIND; 1f restores full opacity and
        // clears the flag, as the popup's dismiss listener does.
        if (bgAlpha == 1) {
            baseActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            baseActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to lp take effect only once passed back through setAttributes.
        baseActivity.getWindow().setAttributes(lp);
    }

    public void setFragTag(String fragTag) {
        this.fragTag = fragTag;
    }

    /**
     * 网络改变的广播
     */
    public void netRegFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.net_work_able");
        filter.addAction("com.telromex.unialarm.net_work_unable");
        filter.addAction("com.telromex.unialarm.close");
        filter.addAction("com.telromex.unialarm.ack");
        // Registered on the application context every time onCreateView runs, and unregistered
        // again in onDestroyView.
        KlxSmartApplication.app.registerReceiver(receiver, filter);
        // The flag lets onDestroyView unregister only after a registration, since unregistering an
        // unknown receiver throws IllegalArgumentException.
        receiverRegistered = true;
    }

    private boolean receiverRegistered = false;

    @Override
    public void onDestroyView() {
        if (receiverRegistered) {
            KlxSmartApplication.app.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroyView();
    }

    protected void showMessageOKCancel() {
        // mAlert exists only after onCreateView; calling this earlier throws NullPointerException.
        mAlert.show();
    }

    /**
     * Starts another installed app's launcher activity; flag 0 selects one not-installed message
     * and any other value selects the other.
     */
    public void doStartApplicationWithPackageName(String packagename, int flag) {//flag区别是ezviz还是Lechange
        PackageInfo packageinfo = null;
        try {
            // NameNotFoundException leaves packageinfo null, which leads to the not-installed
            // toast and an early return.
            packageinfo = baseActivity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) { // 没有找到所要找的程序
            if (flag == 0) {
                Toast(getMyText(R.string.wei_an_zhuang_ezviz));
            } else {
                Toast(getMyText(R.string.wei_an_zhuang_Lechange));
            }
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);    // 以下代码是获取app主界面名字，然后跳转到该应用
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        // Lists launcher activities restricted to that package, then the first entry is started
        // through an explicit component.
        List<ResolveInfo> resolveinfoList = baseActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();

        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cnname = new ComponentName(packageName, className);

            intent.setComponent(cnname);
            startActivity(intent);
        }
    }

    public void sendMsg(DeviceBean bean, String content) {
        // getDefault uses the device's default SMS subscription.
        SmsManager msgManager = SmsManager.getDefault();
        // 拆分短信内容（手机短信长度限制）
        List<String> divideContents = msgManager.divideMessage(content);
        // Each part goes to the device's number as its own message with no sent or delivery
        // intents, so the toast after the loop only means the sends were handed to the system.
        for (String text : divideContents) {
            msgManager.sendTextMessage(bean.getDeviceNo(), null, text, null, null);
        }
        Toast(getMyText(R.string.msg_sended));
    }

    /**
     * Example: "5" becomes "101", then "00000101"; "300" stays the nine digits "100101100" because
     * only shorter strings are padded; a negative value gives Integer's 32-digit two's complement
     * form, and non-numeric text throws NumberFormatException.
     */
    public String get8bitString(String decimal) {
        SystemLog.out("--------------------g="+decimal);
        String binary = Integer.toBinaryString(Integer.valueOf(decimal));
        SystemLog.out("--------------------g="+binary);
        if (binary.length()<8){
            for (int i = binary.length();i<8;i++){
                binary = "0"+binary;
            }
        }
        SystemLog.out("--------------------g="+binary);
        return binary;
    }

    public int bit2Tobit10(String bit2){
        // Example: "00000101" gives 5, reversing get8bitString for 0 to 255; a 32-digit string
        // starting with 1 exceeds int range, so parseInt throws NumberFormatException.
        BigInteger bi = new BigInteger(bit2, 2);
        return Integer.parseInt(bi.toString());
    }
}
