/*
 * Serves as the common parent of the app's screens, handling locale, server address, networking,
 * shared views and app-wide broadcasts in one place. onCreate applies the stored server address,
 * builds the permission dialog and request queue, registers a receiver for network, close and
 * finish broadcasts, and reads the theme's close animations. Each onResume calls init, which finds
 * the shared title, empty-view and refresh views once and routes retry and pull-to-refresh to
 * getNetData. Requests go out through getNetDate as JSON bodies carrying the stored token, and
 * replies come back to netSuccess or netFail, which subclasses override while keeping the
 * session-end and refresh-ending steps here. Subclasses fill in the empty hooks getNetData,
 * iniTitle and netDisConnect.
 */
package com.telromex.unialarm;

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
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telromex.unialarm.activity.LoginActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.inter.NetWorkDataListener;
import com.telromex.unialarm.utils.HttpUitl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.ToastUitls;
import com.telromex.unialarm.utils.language.LanguageUtil;
import com.telromex.unialarm.utils.toast.ToastFactory;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.autoLayout.AutoLayoutActivity;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.p2p.core.P2PHandler;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AutoLayoutActivity implements
        NetWorkDataListener {
    protected static final int REQUEST_CONTACTS = 1;
    protected KlxSmartApplication app;
    private String registrationID;
    /**
     * Request-method selectors for getNetDate; only POST leads to a request being built.
     */
    public final static int POST = 1;
    public final static int GET = 2;
    protected View mainView;
    protected MyEmptyView mEmptyView;
    protected MyEmptyView2 mEmptyView2;
    protected PopupWindow loadPop;
    protected TextView tvTitle;
    protected View btnBack;
    protected ImageView btnRight;
    private View btnRefreshNet;
    protected List<Object> datas;
    protected RequestQueue mRequest;
    /**
     * Set at the end of init so that view lookups and listener wiring happen once, although init
     * runs on every onResume.
     */
    private boolean isInit = false;
    /**
     * When true, the close broadcast leaves this screen open; netSuccess sends that broadcast
     * right after starting LoginActivity, so the login screen needs this flag to stay up.
     */
    protected boolean isLogin;
    public View rootView;
    /**
     * Registered in onCreate through regNetFilter and unregistered in onDestroy, so it only reacts
     * while the screen exists; each action is matched by its exact string.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.net_work_able")) {
                getNetData();
            } else if (action.equals("com.telromex.unialarm.net_work_unable")) {
                netDisConnect();
            } else if (action.equals("com.telromex.unialarm.ack")) {
                // A missing result extra reads as 0, which only leads to the error state if it
                // equals the ack network-error constant.
                int result = intent.getIntExtra("result", 0);
                if (result == BroadConstant.ACK_RESULT.ACK_NET_ERROR && mEmptyView != null) {
                    mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                }
            } else if (action.equals("com.telromex.unialarm.close")) {
                if (!isLogin) {//不是登入界面才结束
                    finish();
                }
            } else if (action.equals("com.telromex.unialarm.all_finish")) {
                finish();
            }
        }
    };
    /**
     * Read from the theme's window animation style in onCreate and played by finish; 0 when the
     * theme defines none.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    /**
     * Built in onCreate, so showMessageOKCancel and openSettingActivity only work after onCreate
     * has run.
     */
    public AlertDialog mAlert;

    /**
     * Runs before onCreate, so the language is read through the static application instead of this
     * activity; an empty value keeps the system locale.
     */
    protected void attachBaseContext(Context newBase) {
        String language = SharePreferenceData.getLanguage(KlxSmartApplication.app);
        if (TextUtils.isEmpty(language)) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language));
        }
    }

    public View getRootView() {
        return rootView;
    }

    /** The pager's pages, each kept under its place in the list when the screen is built again. */
    private List<Fragment> pages;

    /**
     * After the screen is built again, its pager shows the fragments that the fragment manager
     * kept, not the ones just made, so those take their places in the list.
     */
    protected void keepPages(Bundle savedInstanceState, List<Fragment> frgs) {
        pages = frgs;
        // The null check sits in the loop condition, so on a first creation the list stays as
        // made; keys must match the page-index keys written in onSaveInstanceState. Example: three
        // pages with only page0 and page2 saved leaves the new fragment at index 1.
        for (int i = 0; savedInstanceState != null && i < frgs.size(); i++) {
            Fragment kept = getSupportFragmentManager().getFragment(savedInstanceState, "page" + i);
            if (kept != null) {
                frgs.set(i, kept);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; pages != null && i < pages.size(); i++) {
            // Only fragments attached to the fragment manager are stored, because putFragment
            // rejects a fragment that is not added; unattached ones are simply made again next
            // time.
            if (pages.get(i).isAdded()) {
                getSupportFragmentManager().putFragment(outState, "page" + i, pages.get(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //获取本地保存的服务器ip
        if(!TextUtils.isEmpty(SharePreferenceData.getIP(this))){
            ConstantUrl.HOST_NAME = SharePreferenceData.getIP(this);
        }

        // Sent each time any screen is created, not just once per app start.
        Intent badgeIntent = new Intent();
        badgeIntent.setAction("com.telromex.unialarm.ALARM_COME2");
        sendBroadcast(badgeIntent);
        registrationID = SharePreferenceData.getChannelId(this);
        SystemLog.out("----------------registrationID=" + registrationID);
        // The positive button opens this app's details page in system settings; cancel only closes
        // the dialog.
        mAlert = new AlertDialog.Builder(this).setMessage(getString(R.string.shou_yu_quan_xian))
                .setPositiveButton(getMyText(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(getMyText(R.string.cancel), null)
                .create();// 创建

        // The cast requires the application class to be KlxSmartApplication, or creation fails.
        app = (KlxSmartApplication) this.getApplication();
        mRequest = HttpUitl.getvolleyHttp(this);
        regNetFilter();
        // Two lookups are needed: first the theme's window animation style resource, then the
        // close animations inside that style; getResourceId falls back to 0 where an attribute is
        // missing.
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);
        a.recycle();

    }

    /**
     * 通过包名启动另一个app
     */
    public void doStartApplicationWithPackageName(String packagename, int type) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // type 0 chooses one not-installed message and any other value the other, then returns
        // without launching.
        if (packageinfo == null) {
            if (type == 0) {
                Toast(getMyText(R.string.wei_an_zhuang_ezviz));
            } else {
                Toast(getMyText(R.string.wei_an_zhuang_Lechange));
            }
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * Gives an empty string when the name is null, empty or the lookup throws, so callers never
     * receive null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    public void hideBottomUIMenu() {
        // API levels above 11 and below 19 take the first branch; 19 and later hide the navigation
        // bar in sticky immersive mode, where a swipe shows the bars briefly and they hide again;
        // 11 and below change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //隐藏虚拟按键，并且全屏
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏虚拟按键，并且全屏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so the theme's close animation replaces the default transition.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        super.finish();
    }

    /**
     * Puts the stored login token (or an empty one when logged out) into the body, serializes it
     * with fastjson and reparses it into org.json, since Volley's JsonObjectRequest takes an
     * org.json body; a non-null body makes Volley send POST. The pos value is handed back
     * unchanged to netSuccess or netFail so one screen can tell its replies apart.
     */
    public void getNetDate(String url, JSONstr str, int method, final int pos) {
        if (method == POST) {
            LoginBean loginBean = SharePreferenceData.getLoginDate(this);
            if (loginBean != null) {

                str.setToken(loginBean.getToken());
            } else {
                str.setToken("");
            }
            String obj = JSON.toJSONString(str);
            SystemLog.out("---------------OBJ---url=" + url);
            try {
                JSONObject jsonObject = new JSONObject(obj);
                JsonObjectRequest request = new JsonObjectRequest(
                        url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                netSuccess(response.toString(), pos);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any exception thrown by netFail here is swallowed so the error callback
                        // never crashes the queue thread; getMessage may be null.
                        try {
                            netFail(error.getMessage(), pos);
                        } catch (Exception e) {
                        }

                    }
                });
                request.setShouldCache(false);
                // 20-second timeout, no retries; responses are not cached.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, 0, 1.0f);
                request.setRetryPolicy(policy);

                mRequest.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops this screen's request queue dispatchers; requests added afterwards wait until the
     * queue is started again.
     */
    public void getNetStop() {
        mRequest.stop();
    }

    /**
     * Same as the other getNetDate but with a retry count. Volley grows the timeout by itself
     * times the multiplier on each retry, so times 2 gives attempts of 20, 40 and 80 seconds.
     */
    public void getNetDate(String url, JSONstr str, int method, final int pos, int times) {
        if (method == POST) {
            LoginBean loginBean = SharePreferenceData.getLoginDate(this);
            if (loginBean != null) {

                str.setToken(loginBean.getToken());
            } else {
                str.setToken("");
            }
            String obj = JSON.toJSONString(str);
            SystemLog.out("---------------OBJ---url=" + url);
            try {
                JSONObject jsonObject = new JSONObject(obj);
                JsonObjectRequest request = new JsonObjectRequest(
                        url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                netSuccess(response.toString(), pos);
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
                request.setShouldCache(false);
                DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, times, 1.0f);
                request.setRetryPolicy(policy);

                mRequest.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook reached from the network-available broadcast, both try-again buttons and every
     * pull-to-refresh container; subclasses override it to load their data.
     */
    public void getNetData() {

    }

    /**
     * Toggles instead of hiding, so the keyboard is hidden only when it is showing.
     */
    public void hideInput() {
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void putJpushTag() {
        int jpush = SharePreferenceData.getJPUSH(this);
        if (jpush == 1) {
            LoginBean loginBean = SharePreferenceData.getLoginDate(this);
            if (loginBean == null) {
                return;
            }
            new HashSet<>().add(loginBean.getUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Safe to call on every resume because init returns at once after its first full run.
        init();
    }

    /**
     * Expects the content view to be set before the first onResume; ids missing from the layout
     * leave the matching fields null.
     */
    public void init() {
        if (!isInit) {
            tvTitle = (TextView) findViewById(R.id.tv_title);
            btnBack = findViewById(R.id.btn_back);
            btnRight = (ImageView) findViewById(R.id.btn_right);
            // A view under one of these ids of another type throws a ClassCastException, which is
            // caught here and leaves the empty-view fields null.
            try {
                mEmptyView = (MyEmptyView) findViewById(R.id.empty_view);
                mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
            } catch (Exception e) {
            }

            if (mEmptyView != null) {
                // Both empty views' try-again buttons are stored in the same field, so after init
                // it holds the second one when both exist.
                btnRefreshNet = mEmptyView.findViewById(R.id.try_again);
                btnRefreshNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView
                                .setErrorType(MyEmptyView.NETWORK_LOADING);
                        getNetData();
                    }
                });
            }
            if (mEmptyView2 != null) {
                btnRefreshNet = mEmptyView2.findViewById(R.id.try_again);
                btnRefreshNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second empty view's retry shows loading on the first empty view, if
                        // present, before reloading.
                        if (mEmptyView != null) {
                            mEmptyView
                                    .setErrorType(MyEmptyView.NETWORK_LOADING);
                        }
                        getNetData();
                    }
                });
            }

            mainView = findViewById(R.id.main_view);
            if (mainView != null) {
                if (mEmptyView != null) {
                    mEmptyView.setMainView(mainView);
                }
            }
            // Whichever refresh container type the main view has gets its pull gesture routed to
            // getNetData; netSuccess and netFail later end the spinner for the RefreshLayout and
            // SwipeRefreshLayout kinds.
            if (mainView != null && mainView instanceof RefreshLayout) {
                RefreshLayout refreshLayout = ((RefreshLayout) mainView);
                refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getNetData();
                    }
                });
            }
            if (mainView != null && mainView instanceof SwipeRefreshLayout) {
                SwipeRefreshLayout refreshLayout = ((SwipeRefreshLayout) mainView);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getNetData();
                    }
                });
            }

            if (mainView != null && mainView instanceof CircleRefreshLayout) {
                CircleRefreshLayout refreshLayout = ((CircleRefreshLayout) mainView);
                refreshLayout
                        .setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
                            @Override
                            public void completeRefresh() {
                            }

                            @Override
                            public void refreshing() {
                                getNetData();
                            }
                        });

            }
            // Called after the title views are found, so subclass overrides can use tvTitle,
            // btnBack and btnRight.
            iniTitle();

            isInit = true;

            // Made once per screen; closing it restores full window alpha after setDatas dimmed
            // it.
            loadPop = PopWindowInstance
                    .createLoadingWindow(BaseActivity.this);
            loadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
        }
    }


    public void iniTitle() {

    }

    public void logOutPut(String content) {

    }

    /**
     * Parses the result object of the reply into Result; for the listed codes it treats the
     * session as over, showing the message MyCodeUitls maps to the code, dropping the P2P
     * connection, clearing stored login data, opening LoginActivity and broadcasting close, which
     * finishes every open screen whose isLogin is false, this one included. It then ends any
     * running pull-to-refresh.
     */
    @Override
    public void netSuccess(String data, int pos) {

        SystemLog.out("-----data---------netSuccess-s=" + data);
        com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(data);
        String resultJson = jobj.getString("result");

        Result result = JSON.parseObject(resultJson, Result.class);

        if(Integer.valueOf(result.getCode())==900003||Integer.valueOf(result.getCode())==900002||Integer.valueOf(result.getCode())==900001||Integer.valueOf(result.getCode())==100103){

            String toastStr = (String) MyCodeUitls.getToastStr(BaseActivity.this,result.getCode());
            if(Integer.valueOf(result.getCode())!=13){
                Toast(toastStr);
            }

            P2PHandler.getInstance().p2pDisconnect();
            SharePreferenceData.cleanLoginDate(this);
            startActivity(LoginActivity.class, null);
            Intent loginIntent = new Intent();
            loginIntent.setAction("com.telromex.unialarm.close");
            sendBroadcast(loginIntent);
        }
        if (mainView != null && mainView instanceof RefreshLayout) {
            RefreshLayout refreshLayout = ((RefreshLayout) mainView);
            refreshLayout.refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout refreshLayout = ((SwipeRefreshLayout) mainView);
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Shows the network message, puts the empty view into its error state, closes the loading
     * popup if shown and ends pull-to-refresh; a non-empty errorMsg shows the same message again.
     */
    @Override
    public void netFail(String errorMsg, int pos) {
        Toast(getMyText(R.string.please_net_is_open));
        if (mEmptyView != null) {
            mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
        }

        if (loadPop != null && loadPop.isShowing()) {
            loadPop.dismiss();
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mainView != null && mainView instanceof RefreshLayout) {
            RefreshLayout refreshLayout = ((RefreshLayout) mainView);
            refreshLayout.refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout refreshLayout = ((SwipeRefreshLayout) mainView);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The bundle argument is not put on the intent; the call goes through the overridden
     * startActivity(Intent), so the slide animation applies.
     */
    public void startActivity(Class cla, Object bundle) {
        Intent intent = new Intent(BaseActivity.this, cla);
        startActivity(intent);
    }


    /**
     * Cancels the toast held by ToastUitls; onBackPressed calls it so a pending message does not
     * outlive the screen.
     */
    public void cancelToast() {
        if (ToastUitls.mToast != null) {
            ToastUitls.mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancelToast();
        super.onBackPressed();
    }

    /**
     * Drops the text equal to R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi and shows any other
     * through ToastFactory.
     */
    public void Toast(CharSequence str) {
        if (TextUtils.equals(str, KlxSmartApplication.app.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi))) {
            return;
        }
        ToastFactory.getInstance(this).makeTextShow(str.toString(), 0L);
    }

    /**
     * Same filter as Toast, but shows through ToastUitls with duration argument 1.
     */
    public void ToastLong(CharSequence str) {
        if (TextUtils.equals(str, KlxSmartApplication.app.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi))) {
            return;
        }
        ToastUitls.showToast(str.toString(), BaseActivity.this, 1);
    }

    /**
     * 获取存储在资属文件中的字符串
     */
    public CharSequence getMyText(int id) {
        return getResources().getText(id);
    }

    /**
     * Sets this window's alpha; exactly 1 clears the dim-behind flag and any other value adds it.
     * Example: setDatas passes 0.5 to dim, and the loading popup's dismiss passes 1.0 to restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Called once from onCreate; these are the action strings the receiver's branches compare
     * against.
     */
    public void regNetFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.net_work_able");
        filter.addAction("com.telromex.unialarm.net_work_unable");
        filter.addAction("com.telromex.unialarm.close");
        filter.addAction("com.telromex.unialarm.ack");
        filter.addAction("com.telromex.unialarm.all_finish");
        registerReceiver(receiver, filter);

    }

    /**
     * Every explicit start from these screens, including doStartApplicationWithPackageName and
     * startActivity(Class, Object), plays this slide pair; startActivityForResult does not pass
     * through here.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right);

    }

    /**
     * Requires init to have run so loadPop exists; when there is no main view nothing is shown or
     * dimmed.
     */
    public void setDatas() {
        if (mainView != null) {
            loadPop.showAtLocation(mainView, Gravity.CENTER, 0, 0);
            BaseActivity.this.backgroundAlpha(0.5f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the request cache is cleared and shared popups
        // are released through PopWindowInstance.
        unregisterReceiver(receiver);
        mRequest.getCache().clear();
        PopWindowInstance.cleanPopupWindow();
    }

    /**
     * Does nothing when no view in the given activity has focus, since there is no window token to
     * hide from.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null list is ignored; each view's window token is used, so views in the same window repeat
     * the same hide call.
     */
    public void hideSoftKeyboard(Context context, List<View> list) {
        if (list == null)
            return;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : list) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideInput(EditText editTex) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTex.getWindowToken(), 0);
        }
    }

    /**
     * Uses the application context and returns true as soon as any network reports CONNECTED; a
     * missing connectivity service or network list gives false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showMessageOKCancel() {
        mAlert.show();
    }


    /**
     * Only shows the dialog; the settings page opens when the user presses its positive button.
     */
    public void openSettingActivity() {
        showMessageOKCancel();
    }

    /**
     * Hook reached from the network-unavailable broadcast; subclasses override it to react to
     * losing the network.
     */
    public void netDisConnect() {

    }
}
