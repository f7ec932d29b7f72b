/*
 * Builds and configures the app's single Retrofit/OkHttp stack, picks debug or release server
 * lists from saved preferences, and signs or enriches every outgoing request. initContext must run
 * first: it stores the Context and builds the OkHttp and Retrofit builders, while cutoverService
 * must then set a base URL before getRetrofit returns anything but null. Each request passes three
 * interceptors in order: urlInterceptor may swap scheme, host and port by the "url_name" header,
 * httpInterceptor adds public parameters or a signature by the same header, and loggingInterceptor
 * logs last. Server address lists are written into the ServicePath singleton.
 */
package com.cydara.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.ChargeSignUtil;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SharedPrefreUtils;
import com.cydara.utils.SignUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpSender {

    /**
     * Used in seconds for the connect, read and write timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    private static final String TAG = "HttpSender";

    /**
     * Set by initContext; nearly every method reads preferences or package data through it, so
     * calls before initContext fail.
     */
    private Context context;
    /**
     * Set by initSecurtKey; addPhoneCodePublicPara reads index 0 as the access id and index 1 as
     * the signing key, so it needs at least two entries.
     */
    private String[] keys;

    /**
     * Stays null until cutoverService builds it from retrofitBuilder.
     */
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder httpBuilder;

    /**
     * httpMode 模式切换
     */
    private HttpMode httpMode = HttpMode.RELEASE;
    /**
     * Preference key for the saved mode string; the value "0" selects debug in getHttpMode.
     */
    public static final String KEY_HTTPMODE = "http_mode";
    public static final String KEY_HTTPDEBUG_HOST = "http_debug_host";

    /**
     * 是否新增自定义地址
     */

    public static final String KEY_ADDED_SERVER_MODE = "added_server_mode";
    /**
     * Preference key for the debug host list of the added-value server, also matched against
     * request URLs in addPublicParameter.
     */
    public static final String KEY_ADDED_SERVER_DEBUG_HOST = "added_server_debug_host";

    /**
     * hostApi
     */
    private String hostApi;

    /**
     * 新增自定义API
     */
    private String addedServerApi;


    /**
     * 产生SSL
     */
    private static SSLContext getSSLContext() {

        try {
            // Initialized with default key and trust managers; on failure the method returns null.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());

            return sslContext;

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initContext(Context context) {
        this.context = context;
        // Sets up HttpMethods with the same Context before the clients are built.
        HttpMethods.getInstance().initContext(context);
        initHttp(getSSLContext());
    }

    /**
     * Must run before any request tagged "phoneCode" is sent, since signing reads keys[0] and
     * keys[1].
     */
    public void initSecurtKey(String[] keys) {
        this.keys = keys;
    }

    private void initHttp(SSLContext sslContext) {
        // The logger logs full bodies only when the app's debuggable flag is set, otherwise
        // nothing; loggingInterceptor is a field initializer, so it already exists here.
        loggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        //手动创建一个OkHttpClient，并设置超时时间
        httpBuilder = new OkHttpClient.Builder()
                // 允许重定向
                .followRedirects(true)
                .followSslRedirects(true)

                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(urlInterceptor)
                .addInterceptor(httpInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true);
        // No base URL is set yet; the builder is kept so cutoverService can set one and build
        // again.
        retrofitBuilder = new Retrofit.Builder()
                .client(httpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());


    }


    /**
     * Holder idiom: the instance is created when HttpSenderHolder is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static HttpSender getInstance() {
        return HttpSenderHolder.INSTANCE;
    }


    private static class HttpSenderHolder {
        private static final HttpSender INSTANCE = new HttpSender();
    }

    /**
     * 设置请求的模式
     */
    public HttpMode getHttpMode() {
        // All three values come from saved preferences, so mode and hosts persist across restarts
        // until setMode or setAddedServerMode rewrite them.
        String httpmodeValue = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPMODE);
        String httpdebughost = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPDEBUG_HOST);
        String addedserverdebughost = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST);
        boolean isMessage = SharedPrefreUtils.getInstance().getBooleanData(context,"MESSAGE_NOTICE");
        // "0" 为调试模式
        List<String> doorbell_links_Service = new ArrayList<>();
        // The doorbell list is rebuilt on every call, whatever the mode, from the "MESSAGE_NOTICE"
        // flag.
        doorbell_links_Service.add(isMessage ? "https://203.0.113.10:7777/" : "https://doorbell.example/");
        setDoorbell_links_Services(doorbell_links_Service);
        // No saved mode keeps the in-memory mode, which defaults to RELEASE unless a setter
        // changed it.
        if (TextUtils.isEmpty(httpmodeValue)) {
            return this.httpMode;
        } else if (httpmodeValue.equals("0")) {
            setMode(HttpMode.DEBUG,"");
            setAddedServerMode(HttpMode.DEBUG,"");
            if (!TextUtils.isEmpty(httpdebughost)) {
                // A saved host string holds several hosts split by "|": "a|b" gives ["a", "b"],
                // while a string without "|" gives a one-entry list.
                if (httpdebughost.contains("|")) {
                    String[] strings = httpdebughost.split("\\|");
                    List<String> domainNames = new ArrayList<>(Arrays.asList(strings));
                    setDomainNames(domainNames);
                } else {
                    List<String> domainNames = new ArrayList<>();
                    domainNames.add(httpdebughost);
                    setDomainNames(domainNames);
                }
            }
            // Same splitting as above, but the result goes to the added-value server list.
            if (!TextUtils.isEmpty(addedserverdebughost)) {
                List<String> addedServerNames;
                if (addedserverdebughost.contains("|")) {
                    String[] serverStrings = addedserverdebughost.split("\\|");
                    addedServerNames = new ArrayList<>(Arrays.asList(serverStrings));
                } else {
                    addedServerNames = new ArrayList<>();
                    addedServerNames.add(addedserverdebughost);
                }
                setAddedServerNames(addedServerNames);
            }
            // Any saved value other than "0" falls through to RELEASE without touching the
            // in-memory mode or server lists.
            return HttpMode.DEBUG;
        }
        return HttpMode.RELEASE;
    }


    /**
     * Only changes memory; getHttpMode with a saved "0" overrides it with DEBUG and an empty host.
     */
    public HttpSender setMode(HttpMode httpMode, String hostApi) {
        this.httpMode = httpMode;
        this.hostApi = hostApi;
        return this;
    }

    /**
     * Shares the same httpMode field as setMode, so either call changes the mode for both.
     */
    public HttpSender setAddedServerMode(HttpMode httpMode, String addedServerApi) {
        this.httpMode = httpMode;
        this.addedServerApi = addedServerApi;
        return this;
    }

    /**
     * Only persists the values; they take effect on the next getHttpMode call.
     */
    public HttpSender setMode(String httpMode, String hostApi) {
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPMODE, httpMode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPDEBUG_HOST, hostApi);
        return this;
    }

    /**
     * Writes the same KEY_HTTPMODE as setMode, so the last call of either decides the saved mode.
     */
    public HttpSender setAddedServerMode(String httpMode, String addedServerApi) {
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPMODE, httpMode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST, addedServerApi);
        return this;
    }

    /**
     * Only the in-memory mode; a saved "0" will still yield DEBUG on the next getHttpMode.
     */
    public HttpSender closeDebugMode() {
        this.httpMode = HttpMode.RELEASE;
        return this;
    }

    public HttpSender setDomainNames(List<String> domainNamesList) {
        ServicePath.getInstance().setCloud_links_Service(domainNamesList);
        return this;
    }

    public HttpSender setAddedServerNames(List<String> addedServerNamesList) {
        ServicePath.getInstance().setVasSrvice(addedServerNamesList);
        return this;
    }

    /**
     * ServicePath copies the entries into its own list.
     */
    public HttpSender setDoorbell_links_Services(List<String> serviceList) {
        ServicePath.getInstance().setDoorbellService(serviceList);
        return this;
    }

    /**
     * Builds a new Retrofit from the shared builder each time, so the last URL passed is the one
     * getRetrofit returns.
     */
    public void cutoverService(String url) {
        retrofitBuilder.baseUrl(url);
        retrofit = retrofitBuilder.build();

    }


    /**
     * Null until cutoverService has run at least once.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }


    /**
     * 在io线程订阅，在主线程回调
     */
    public <T> void toSubscribe(Observable<T> observable, final ProgressSubscriber<T> subscriber) {
        // doOnSubscribe sits upstream of subscribeOn, so onSubscriberStart runs on an io thread;
        // results reach the subscriber on the main thread.
        observable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                subscriber.onSubscriberStart();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 自定义拦截器
     */

    private Interceptor urlInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            HttpUrl baseUrl = null;
            Request request = chain.request();
            HttpUrl url = request.url();
            // 根据 url_name 头替换请求的 host
            Request.Builder builder = request.newBuilder();
            // Only the first "url_name" value counts; "wx" and "charge" map to fixed base URLs,
            // anything else keeps the request's own host.
            List<String> list = request.headers("url_name");
            if (list.size() > 0) {
                switch (list.get(0)) {
                    case "wx":
                        baseUrl = HttpUrl.parse(ServicePath.WX_BASEURL);
                        break;
                    case "charge":
                        baseUrl = HttpUrl.parse(ServicePath.CHARGE_BASEURL);
                        break;
                    default:
                        baseUrl = url;
                        break;
                }
            } else {
                baseUrl = url;
            }
             return chain.proceed(builder.url(url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build()).build());
        }
    };
    /**
     * Decides how a request is enriched by its "url_name" header; "wx" and unknown tags pass
     * unchanged, "charge" gets signed query parameters and "phoneCode" a signed JSON body.
     */
    private Interceptor httpInterceptor=new Interceptor(){
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            List<String> list = request.headers("url_name");
            if (list.size() > 0) {

                switch (list.get(0)) {
                    case "wx":
                        return chain.proceed(request);
                    case "charge":
                        return chain.proceed(addChargePublicPara(chain.request()));
                    case "phoneCode":
                        return chain.proceed(addPhoneCodePublicPara(chain.request()));
                    default:
                        return chain.proceed(request);
                }
            }
            // Untagged requests get the common query parameters through addPublicParameter.
            Request requestApp = addPublicParameter(chain.request());
            okhttp3.Response response = chain.proceed(requestApp);
            int code = response.code();
            String location = response.headers().get("Location");
            // A 301, 302 or 307 with a Location header is followed once by hand with the enriched
            // request; a second redirect comes back as is.
            if ((code == 302 || code == 301 || code == 307) && !TextUtils.isEmpty(location)) {
                return chain.proceed(requestApp.newBuilder().url(location).build());
            }
            return response;
        }
    };

    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    //打印retrofit日志
                    Log.i("RetrofitLog", "retrofitBack = " + message);
                }
            });



    /**
     * 设备变识别码第三方服务
     */
    private Request addChargePublicPara(Request request){
        // Each signed field becomes a query parameter, and "sign" is added last from the same map
        // so the token matches the values sent.
        Map<String, String> signData = ChargeSignUtil.signData();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (String str : signData.keySet()) {
            urlBuilder.addQueryParameter(str, signData.get(str));
        }
        urlBuilder.addQueryParameter("sign", ChargeSignUtil.getSignToken(signData));
        return request.newBuilder()
                .method(request.method(), request.body())
                .url(urlBuilder.build())
                .build();
    }

    /**
     * 签名验证
     */
    private Request addPhoneCodePublicPara(Request request){
        HttpUrl url=request.url();
        // The request's "payload" entry is read as a JSON string holding countryCode, phoneNumber
        // and type.
        TreeMap<String, Object> paramsMap = SignUtil.getPayload(request);
        String payloads = (String) paramsMap.get("payload");
        String countryCode="";
        String phoneNumber="";
        String type="";
        // On a JSON error the three fields stay empty strings and are still sent.
        try {
            JSONObject jsonObject = new JSONObject(payloads);
             countryCode = jsonObject.optString("countryCode");
             phoneNumber = jsonObject.optString("phoneNumber");
             type = jsonObject.optString("type");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw payload is dropped so only flattened fields go into the new body.
        paramsMap.remove("payload");
        // Nonce ranges from 0 to 9999999.
        int nonce = new Random().nextInt(10000000); // 随机数
        // Seconds since the epoch, cast to int; the same value goes into the signed map and the
        // header.
        int timestamp = (int) ((System.currentTimeMillis() / 1000)); // 时间戳(秒级)；
        String host = url.host(); // 请求域名；
        String version = HttpUtils.getBitProcessingVersion(context);
        String appID= SharedPrefreUtils.getInstance().getStringData(context,"HTTP_APPID");
        String accessId=keys[0];
        String key=keys[1];
        paramsMap.put("AppID",appID);
        paramsMap.put("AppToken",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_APPTOKEN"));
        paramsMap.put("Language",HttpUtils.getCountryLanguage(context));
        paramsMap.put("AppOS","3");
        paramsMap.put("AppName",context.getPackageName());
        paramsMap.put("AppVersion",version);
        paramsMap.put("PackageName",context.getPackageName());
        paramsMap.put("ApiVersion","1");
        paramsMap.put("countryCode",countryCode);
        paramsMap.put("phoneNumber",phoneNumber);
        paramsMap.put("type",type);
        // User and session fields are added only when the saved login flag is true.
        if (SharedPrefreUtils.getInstance().getBooleanData(context,"IS_TO_LOGIN")){
            paramsMap.put("UserID",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_USERID"));
            paramsMap.put("SessionID",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_SESSIONID"));
        }
        // The TreeMap's sorted keys fix the field order of the JSON body, and this exact string is
        // both sent and hashed.
        String sendData = new JSONObject(paramsMap).toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendData);
        Log.d(TAG,"requestBody："+requestBody.toString());
        Log.d(TAG,"url:"+request.url().toString());
        // A TreeMap again, so the signing input is ordered by key whatever the put order.
        TreeMap<String, Object> signMap = new TreeMap<>();
        signMap.put("x-iotvideo-accessid", accessId);
        signMap.put("x-iotvideo-nonce", String.valueOf(nonce));
        signMap.put("x-iotvideo-timestamp",String.valueOf(timestamp));
        signMap.put("x-iotvideo-appid", appID);
        signMap.put("x-iotvideo-appver",version);
        signMap.put("x-iotvideo-host", host);
        // The body enters the signature only as its SHA-256 hash from SignUtil.
        signMap.put("payload", SignUtil.shaEnc256(sendData));
        String signatureCal = "";
        // A signing error leaves the signature empty and the request is still sent.
        try {
            signatureCal = SignUtil.sign(signMap, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG,"signatureCal:" + signatureCal);
        Request.Builder builder = request.newBuilder();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("x-iotvideo-accessid", accessId);
        headerMap.put("x-iotvideo-nonce", String.valueOf(nonce));
        headerMap.put("x-iotvideo-timestamp", String.valueOf(timestamp));
        headerMap.put("x-iotvideo-signature", signatureCal);
        headerMap.put("x-iotvideo-appid", appID);
        headerMap.put("x-iotvideo-appver", version);
        headerMap.put("x-iotvideo-host", host);
        // Headers.of replaces every earlier header, the "url_name" tag included, with just these
        // seven.
        builder.headers(Headers.of(headerMap));
        return builder.method(request.method(), requestBody)
                .url(url)
                .build();
    }
    /**
     * 为接口添加公共参数
     *
     * @param request .
     * @return .
     */
    private Request addPublicParameter(Request request) {
        // Parameters are appended, not replaced, so a name already in the URL appears twice.
        HttpUrl.Builder urlBuilder = request.url()
                .newBuilder()
                .addQueryParameter("AppID",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_APPID"))
                .addQueryParameter("AppToken",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_APPTOKEN"))
                .addQueryParameter("Language", HttpUtils.getLanguage(context))
                .addQueryParameter("AppOS","3")
                .addQueryParameter("AppName",context.getPackageName())
                .addQueryParameter("AppVersion",HttpUtils.getBitProcessingVersion(context))
                .addQueryParameter("PackageName",context.getPackageName())
                .addQueryParameter("ApiVersion","1");
        if (SharedPrefreUtils.getInstance().getBooleanData(context,"IS_TO_LOGIN")){
            urlBuilder.addQueryParameter("UserID",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_USERID"));
            urlBuilder.addQueryParameter("SessionID",SharedPrefreUtils.getInstance().getStringData(context,"HTTP_SESSIONID"));
        }
        String addedserverdebughost = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST);
        // Token and JavaApiVersion are added only when the request text contains the added-value
        // base path or the saved added-server debug host.
        if (request.toString().contains(ServicePath.VAS_BASEPATH) || (!TextUtils.isEmpty(addedserverdebughost) &&request.toString().contains(addedserverdebughost))){
            urlBuilder.addQueryParameter("Token",SharedPrefreUtils.getInstance().getStringData(context,"TOKEN"));
            urlBuilder.addQueryParameter("JavaApiVersion","V1");
        }
        // The full URL is logged only when the hashed serial number equals this fixed value.
        if ("15AC56B9D04278CE86D888BE52667ABF".equals(httpSerialNumber)){
            Log.e("httpsender","\n\n------------------------------------\n\n"+urlBuilder.build()+"\n\n------------------------------------\n\n");
        }
        return request.newBuilder()
                .method(request.method(), request.body())
                .url(urlBuilder.build())
                .build();
    }
    /**
     * Holds a hash, not the raw value; an empty string until setHttpSerialNumber is called.
     */
    private String httpSerialNumber = "";

    public void setHttpSerialNumber(String httpSerialNumber) {
        // Stores the MD5 of the given value for the comparison in addPublicParameter.
        this.httpSerialNumber = new MD5().getMD5ofStr(httpSerialNumber);
    }
}
