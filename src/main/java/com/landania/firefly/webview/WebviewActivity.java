/*
 * Shows a web page in a WebView with a title bar and a progress bar, and gives the page's
 * JavaScript a set of Java bridge objects. onCreate works out the URL from a JumpWebData parcel or
 * from plain extras and sets up the title. initWebView then configures settings, installs the two
 * inner clients, registers the bridges through initJs and loads the page. The inner clients share
 * mTitleName, mLoadFinished and the progress bar as pages start and finish; they also route links
 * and start a file chooser whose pending mUploadMessage callback is answered in onActivityResult.
 * Back presses step through the WebView history before leaving the activity.
 */
package com.landania.firefly.webview;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landania.firefly.AppManager;
import com.landania.firefly.FwConstants;
import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.data.JumpWebData;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.sensor.ShakeListener;
import com.landania.firefly.upload.UploadListener;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.MessageUtils;
import com.landania.firefly.view.TitleBarView;
import com.landania.firefly.view.VerticalMenuView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;


/**
 * Subclasses can be launched through startWebviewActivity(Context, String, Class), and initView
 * and initSlidingView are empty hooks they may fill in.
 */
public class WebviewActivity extends RemoteMenuBaseActivity {

    public static final String TAG = "WebviewActivity";

    public ProgressBar progress;
    /**
     * Assigned only in initWebView, which onCreate calls after initTitle; the title bar's back
     * listener reads it only when clicked, so it is set by then.
     */
    public WebView mWebview;
    public TitleBarView mTitleBar;
    /**
     * Holds the last known page title, written by onReceivedTitle and by setTitleName for
     * non-empty titles, and shown again at each page start and finish.
     */
    public String mTitleName;
    VerticalMenuView mVerticalMenuView;
    protected String mUrl;
    /**
     * Only the first listener is kept; later addUploadListener calls are ignored until
     * removeUploadListener clears the field.
     */
    UploadListener mUpload;
    ShakeListener mShaker;

    static final int MSG_LOAD_URL = 1;

    private ResourceManager mResourceManager;
    private InteractJsForBank mInteractJsForBank;
    private InteractJsForComm mInteractJsForComm;
    private InteractJsForUI mInteractJsForUI;
    private LocalUIJsImpl mLocalUIJsImpl;

    /**
     * Set each time the chooser intent is built, and read in onActivityResult when the camera
     * returns no result intent; cleared after each chooser result.
     */
    protected String mCameraFilePath;
    /**
     * While false, setTitleProgress writes the loading percentage into the title; onPageStarted
     * clears it and onPageFinished sets it.
     */
    private boolean mLoadFinished = false;
    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes, passed to setAppCacheMaxSize.
     */
    private static final int CACEH_SIZE = 8 * 1024 * 1024;
    public static final int MSG_UPLOAD_PROGRESS = 2;
    public static final int MSG_UPLOAD_SUC = 3;
    public static final int MSG_UPLOAD_FAIL = 4;

    Handler mHandler = new WebviewMessageHandler(this);
	

    /**
     * Must run after setContentView, because it looks up the title bar in the inflated layout.
     */
    protected void initTitle(boolean isShowTitle, String dTitle) {
        
        mTitleBar = (TitleBarView) findViewById(mResourceManager
                .getId("base_web_titlebar"));
        if (isShowTitle) {
            setTitleName(dTitle);
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        
        // The back arrow first steps back through page history; with no history it falls through
        // to onBackPressed, which may still keep the activity open.
        mTitleBar.setBack(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                if (mWebview.canGoBack()) {
                    webviewBack(mWebview);
                } else {
                    onBackPressed();
                }
            }
        });	
    }
    
    protected void initView() {
    }
    
    /**
     * Each bridge class name comes from the launch intent, falling back to the name held by
     * AppManager when the extra is empty or absent. If the class is not found, the cast fails or
     * reflect returns null, the field stays null and the matching init method puts in the built-in
     * implementation. Called from initWebView before loadUrl, so the objects are registered before
     * the first page loads.
     */
    protected void initJs() {
        
        Intent dIntent = getIntent();
        String dBankName = dIntent.getStringExtra("interact_js_for_bank_name");
        String dCommName = dIntent.getStringExtra("interact_js_for_comm_name");
        String dUiName = dIntent.getStringExtra("interact_js_for_ui_name");
        
        if (TextUtils.isEmpty(dBankName)) {
            dBankName = AppManager.getInstance(getApplicationContext())
                .getInteractJsForBank();
        }
        if (TextUtils.isEmpty(dCommName)) {
            dCommName = AppManager.getInstance(getApplicationContext())
                    .getInteractJsForComm();	
        }
        if (TextUtils.isEmpty(dUiName)) {
            dUiName = AppManager.getInstance(getApplicationContext())
                    .getInteractJsForUI();
        }
        
        // A ClassCastException here means the named class exists but does not implement the bridge
        // interface; it is logged and the default is used instead.
        try {
            mInteractJsForBank = (InteractJsForBank) reflect(dBankName);
        } catch (ClassCastException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
        
        try {
            mInteractJsForComm = (InteractJsForComm) reflect(dCommName);
        } catch (ClassCastException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
        
        try {
            mInteractJsForUI = (InteractJsForUI) reflect(dUiName);
        } catch (ClassCastException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
        
        initInteractJsForBank();
        initInteractJsForComm();
        initInteractJsForUI();

        // Created once, so a repeated initJs call registers the same LocalUIJsImpl instance again.
        if (mLocalUIJsImpl == null) {
            mLocalUIJsImpl = new LocalUIJsImpl(this);
        }
        mWebview.addJavascriptInterface(mLocalUIJsImpl, "LocalUIJsImpl");
    }

    /**
     * The order matters: settings and clients are installed and the bridges registered before
     * loadUrl, so the first page already sees them.
     */
    protected void initWebView(String dUrl) {
        
        mWebview = (WebView) findViewById(mResourceManager
                .getId("webview"));
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        
        webSettings.setSupportZoom(true);
        
        webSettings.setDomStorageEnabled(true);
        
        webSettings.setAppCacheEnabled(true);
        String path = FwConstants.getAppCachePath(getApplicationContext());
        webSettings.setAppCachePath(path);
        
        webSettings.setAppCacheMaxSize(CACEH_SIZE);
        
        // LOAD_DEFAULT lets the WebView use cached content according to the usual HTTP cache
        // rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.setWebChromeClient(new MyWebChromeClient());
        initJs();
        mWebview.loadUrl(dUrl);
    }

    /**
     * The layout and the progress bar are looked up by name through ResourceManager, so they must
     * exist in the host app's resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        mResourceManager = ResourceManager.getInstance(this);
        setContentView(mResourceManager.getLayoutId("fw_base_web"));
        progress = (ProgressBar) findViewById(mResourceManager
                .getId("fw_pgb_noti"));
        Intent dIntent = getIntent();
        JumpWebData dData = dIntent.getParcelableExtra("jump_web_data");

        // Without a JumpWebData parcel, the title flag defaults to shown and the URL is taken as
        // it is from the "url" extra.
        if (dData == null) {
            initTitle(dIntent.getBooleanExtra("is_show_title", true),
                    dIntent.getStringExtra("title"));
            mUrl = dIntent.getStringExtra("url");
        } else {
            initTitle(dData.titleFlag, dData.title);
            mUrl = dData.url;
            
            if (!TextUtils.isEmpty(mUrl)
                    && !mUrl.startsWith("http://")
                    && !mUrl.startsWith("https://")) {
                if (FwConstants.sHostUrl != null && !mUrl.contains(FwConstants.sHostUrl)) {
                    mUrl = FwConstants.sHostUrl + "/" + mUrl;
                }
            }
        }

        if (!TextUtils.isEmpty(mUrl)
                && !mUrl.startsWith("http://")
                && !mUrl.startsWith("https://")) {
        	
            mUrl = "http://" + mUrl;
        }
        
        initView();
        initWebView(mUrl);

    }

    public void showLocalTitle() {
        
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLocalTitle() {
        
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    void addUploadListener(UploadListener dUpload) {
        
        if (mUpload == null) {
            mUpload = dUpload;
        }
    }

    /**
     * Only the first shake callback is installed; later calls are ignored until
     * removeShakeListener stops the sensor and clears the field.
     */
    void addShakeListener(ShakeListener.OnShakeListener dShakerListener) {
        
        if (mShaker == null) {
            mShaker = new ShakeListener(this);
            mShaker.setOnShakeListener(dShakerListener);
        }
    }

    void removeUploadListener() {
        
        if (mUpload != null) {
            mUpload = null;
        }
    }

    void removeShakeListener() {
        
        if (mShaker != null) {
            mShaker.stop();
            mShaker = null;
        }
    }

    @Override
    protected void initSlidingView() {
    }

    public static void startWebviewActivity(Context dCtx, Intent dIntent) {
        
        startWebviewActivity(dCtx, dIntent, null, null, null);
    }
    
    /**
     * Returns silently when the context is null or is neither an Activity nor a Service. Null
     * class names are still stored as extras, and initJs treats them as empty and falls back to
     * AppManager. A missing target activity is logged and swallowed.
     */
    public static void startWebviewActivity(Context dCtx, Intent dIntent,
            String dIntParamBankIod, String dIntParamComm,
            String dIntParamUi) {
        
        if (dCtx == null) {
            return;
        } else if (!(dCtx instanceof Activity) && !(dCtx instanceof Service)) {
            return;
        }

        dIntent.putExtra("interact_js_for_bank_name", dIntParamBankIod);
        dIntent.putExtra("interact_js_for_comm_name", dIntParamComm);
        dIntent.putExtra("interact_js_for_ui_name", dIntParamUi);

        try {
            dCtx.startActivity(dIntent);
        } catch (ActivityNotFoundException e) {

            CMBCLog.e(TAG, e.getMessage(), e);
            return;
        }

    }
    
    /**
     * A null class launches WebviewActivity itself. The URL goes in the "url" extra, which
     * onCreate reads on its non-parcel path.
     */
    public static void startWebviewActivity(Context dCtx, String dUrl,
            Class<?> dClz) {
        
        Class<?> dActiClz = dClz;
        if (dClz == null) {
            dActiClz = WebviewActivity.class;
        }
        Intent dActiIntent = new Intent();
        dActiIntent.setClass(dCtx, dActiClz);
        dActiIntent.putExtra("url", dUrl);
        startWebviewActivity(dCtx, dActiIntent,
                null, null, null);
    }

    /**
     * The three init methods use the same pattern: build the default implementation when
     * reflection gave nothing, then register it under the interface's simple name as the
     * JavaScript object name.
     */
    private void initInteractJsForBank() {
        
        if (mInteractJsForBank == null) {
            mInteractJsForBank = new BankInteractJsImpl(this, this);
        }
        mWebview.addJavascriptInterface(
                mInteractJsForBank, "InteractJsForBank");
    }
    
    private void initInteractJsForComm() {
        
        if (mInteractJsForComm == null) {
            CMBCLog.d(TAG, "mInteractJsForComm is null");
            mInteractJsForComm = new CommInteractJsImpl(this, this);
        }  
        mWebview.addJavascriptInterface(
                mInteractJsForComm, "InteractJsForComm");
    }
    
    private void initInteractJsForUI() {
        
        if (mInteractJsForUI == null) {
            mInteractJsForUI = new UiInteractJsImpl(this, this);
        }
        mWebview.addJavascriptInterface(
                mInteractJsForUI, "InteractJsForUI");
    }
    
    // Instantiates the named class through its first constructor, passing this activity.
    private Object reflect(String dClzName) {
        
        // Returns null for an empty name or an unknown class. The first entry of getConstructors()
        // is called with this single activity argument; a constructor with another parameter list
        // throws IllegalArgumentException, and a class with no public constructor fails on the
        // array index. Both are logged and give null.
        if (!TextUtils.isEmpty(dClzName)) {
            Class<?> dClazz = null;
            try {
                dClazz = Class.forName(dClzName);
            } catch (ClassNotFoundException e) {
                CMBCLog.e(TAG, e.getMessage(), e);
                
            }
            if (null != dClazz) {
                try {
                    Object[] dParams = new Object[] {this};
                    
                    return dClazz.getConstructors()[0].newInstance(dParams);
                } catch (InstantiationException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                } catch (IllegalArgumentException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                } catch (InvocationTargetException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Writes only while the bar is visible. An empty title shows the app_name string but leaves
     * mTitleName unchanged, so the real title can still be restored later.
     */
    private void setTitleName(String title) {
        
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
                mTitleName = title;
            } else {
                mTitleBar.setTitle(mResourceManager.getStringId("app_name"));
            }
        }
    }

    /**
     * Clamps to 0–100 before formatting; for example 130 shows the loading text followed by
     * "100%", and -5 shows "0%".
     */
    private void setTitleProgress(int progress) {
       
        if (!mLoadFinished) {
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(getResources()
                    .getString(mResourceManager.getStringId("fw_web_loading")));
            sb.append(progress).append("%");
            mTitleBar.setTitle(sb.toString());
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            
            openFileChooser(uploadMsg, "");
        }

        /**
         * Both other overloads end here, and acceptType and capture are ignored. While a chooser
         * is already pending, a new request returns at once, and its callback is never answered.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType) {
            
            if (!(null == mUploadMessage)) {
                return;
            }
            mUploadMessage = uploadMsg;
            startActivityForResult(createDefaultOpenableIntent(),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            
            openFileChooser(uploadMsg, acceptType);
        }

        private Intent createCameraIntent() {
            
            Intent dCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            
            // The photo path is the FwConstants root path plus the current time in milliseconds
            // and ".jpg", so each chooser launch names a new file.
            mCameraFilePath = 
                    FwConstants.getInstance(getApplicationContext())
                    .getRootPath()
                    + File.separator
                    + System.currentTimeMillis()
                    + ".jpg";
            dCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(mCameraFilePath)));

            return dCameraIntent;
        }
        
        private Intent createSoundRecorderIntent()  {
            
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        private Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        private Intent createChooserIntent(Intent... dIntents) {
            
            Intent dChooser = new Intent(Intent.ACTION_CHOOSER);

            dChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, dIntents);
            dChooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            return dChooser;

        }
        
        /**
         * Builds a system chooser whose main intent picks any openable file type, with camera
         * capture and sound recording offered as extra choices. Building it also fixes
         * mCameraFilePath for this request.
         */
        private Intent createDefaultOpenableIntent() {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            Intent chooser = createChooserIntent(createCameraIntent(),
                    createSoundRecorderIntent());

            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            return chooser;
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Drives only the progress bar; the title percentage comes from setTitleProgress.
            progress.setProgress(newProgress);


            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            
            // Stores the title without showing it; it is shown at the next onPageStarted or
            // onPageFinished.
            mTitleName = title;
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url,
                String message, JsResult result) {

            // Returning true tells the WebView that the app shows the dialog itself; the listener
            // gets the JsResult so the page's script can continue once the dialog is dismissed.
            MessageUtils.showDialogOneBtn(
                    WebviewActivity.this,
                    message,
                    new ConfirmDialogClickListener(this, result));

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url,
                String message, final JsResult result) {

            MessageUtils.showDialogTwoBtn(WebviewActivity.this, message,
                    new ConfirmCancelDialogClickListener(this, result));

            return true;
        }
    }

    public class MyWebViewClient extends WebViewClient {

        public boolean shouldOverviewUrlLoading(WebView view, String url) {
            
            CMBCLog.d(TAG, "shouldOverviewUrlLoading url is " + url);
            
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            
            // The saved title is shown, the progress bar is hidden, and mLoadFinished is set so
            // percentage titles stop.
            setTitleName(mTitleName);
            CMBCLog.d(TAG, "onPageFinished url is " + url);
            mLoadFinished = true;
            progress.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
            // Shows the progress bar again from zero and clears mLoadFinished for the new load.
            setTitleName(mTitleName);
            mLoadFinished = false;
            
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            
            CMBCLog.d(TAG, "onPageStarted url is " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
            // a page of another site gets no bridge: it opens outside, as these do
            String host = Uri.parse(url).getHost();
            // mailto:, geo: and tel: links, and any link whose host differs from the host of mUrl
            // (case-insensitive), go to an ACTION_VIEW intent and the WebView does not load them.
            // Links with no host, such as about: URLs, stay in the WebView.
            if (url.startsWith("mailto:") || url.startsWith("geo:")
                    || url.startsWith("tel:") || host != null
                    && !host.equalsIgnoreCase(mUrl == null ? null : Uri.parse(mUrl).getHost())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
                return true;
            }
            
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            
            // On a load error the view steps back when it has history; otherwise it shows an empty
            // HTML page with about:blank as the base URL.
            if (view.canGoBack()) {
                webviewBack(view);
            } else {
                String errorHtml = 
                        "<html><head></head><body></body></html>";
                view.loadDataWithBaseURL("about:blank", errorHtml,
                        "text/html", "utf-8", null);
            }
            
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            
            // Leaves SSL errors to WebViewClient's default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The back key is consumed only when the WebView has history; otherwise the activity
        // handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            webviewBack(mWebview);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a null view it steps back in mWebview and leaves the title alone. Otherwise it steps
     * back in the given view and sets the title from that view's getTitle().
     */
    void webviewBack(WebView view) {
        
        if (view == null) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            }
        } else {
            if (view.canGoBack()) {
                view.goBack();
            }
            setTitleName(view.getTitle());
        }

    }

    void quit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        
        // The activity closes only when destroyMenuIfShown returns true; mLocalUIJsImpl is created
        // in initJs during onCreate.
        if (mLocalUIJsImpl.destroyMenuIfShown()) {
            super.onBackPressed();
        }
    }

    /**
     * The request code given to startActivityForResult in openFileChooser, and matched again in
     * onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 0x1389;
    public ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            
            // A cancelled result or a missing intent gives null; otherwise the picked content URI
            // is used.
            Uri result = data == null || resultCode != RESULT_OK 
                    ? null : data.getData();
                    
            // RESULT_OK with no intent is treated as a camera capture: if the photo file exists,
            // its file URI is used and a media scan broadcast is sent for it, otherwise null is
            // delivered.
            if (result == null 
                    && data == null && resultCode == RESULT_OK) {
                
                File cameraFile = new File(mCameraFilePath);
                
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);

                    Intent dMediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(dMediaScanIntent);
                }
            }

            // The callback is always answered, possibly with null, and then cleared with the
            // camera path so that openFileChooser accepts the next request.
            mUploadMessage.onReceiveValue(result);

            mUploadMessage = null;
            mCameraFilePath = null;
        }

    }

    @Override
    protected void onDestroy() {
       
        Log.d(TAG, "onDestroy");
        // Releases the local UI bridge and the UI bridge and stops the shake sensor before the
        // activity is torn down.
        if (mLocalUIJsImpl != null) {
            mLocalUIJsImpl.destroy();
        }
        mLocalUIJsImpl.destroy();
        
        if (mInteractJsForUI != null) {
            mInteractJsForUI.destroy();
        }
        removeShakeListener();
        super.onDestroy();
    }

    @Override
    public void login() {
    }

    @Override
    public void loginFinish(boolean retcode) {
        // After a successful login the page reloads from the resolved mUrl, not from the page
        // currently shown.
        if (retcode && !TextUtils.isEmpty(mUrl)) {
            mWebview.loadUrl(mUrl);
        }
    }
}
