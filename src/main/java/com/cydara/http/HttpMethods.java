/*
 * Wraps every backend request the app makes behind one shared instance. Each public method first
 * chooses a service group and language for ServiceHub and asks that hub for its next server path.
 * It then rebuilds the Retrofit HttpService against that URL through HttpSender, builds an RxJava
 * Observable, and passes it to HttpSender.toSubscribe with a ProgressSubscriber that reports to
 * the caller's SubscriberListener. The serviceHub and httpService fields are shared, mutable state
 * that every request overwrites, so the URL a request uses is fixed at the moment it is issued.
 * initContext has to run first, because almost every request reads the language from the stored
 * Context. Most methods register a retry listener that calls the same public method again with the
 * captured arguments, which repeats the whole hub and path selection.
 */
package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.cydara.entity.AppNoticeResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.ChargeHttpResult;
import com.cydara.entity.CloudEventListResult;
import com.cydara.entity.CouponList;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.ExpiringServiceDetail;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.RaltaraDevice;
import com.cydara.entity.HttpMode;
import com.cydara.entity.HttpResult;
import com.cydara.entity.HttpWXResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.OptionType;
import com.cydara.entity.PhoneCodeResult;
import com.cydara.entity.SmartDefencePlayableResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.UpdateDevicePwdResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.entity.WXAccessAndRefreshToken;
import com.cydara.entity.WXSubscribeAccessToken;
import com.cydara.entity.WXSubscribePostReq;
import com.cydara.entity.WeChatInfo;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SHA;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Results never come back as return values. A caller hears about the outcome only through its
 * SubscriberListener. That happens either at once, with code 30401002 when no service path is
 * available, or later through the ProgressSubscriber after HttpSender has run the Observable.
 * Every request method follows the same order: select the hub, switch the path, build the
 * subscriber, build the Observable, subscribe. The methods that build a map or JSON body do so
 * between the subscriber and the Observable, and a few build the Observable before the subscriber.
 */
public class HttpMethods {
    private static final String TAG = "HttpMethods";
    /**
     * Shared hasher behind getMD5ofStr. It hashes login, register, account, reset-by-bind and
     * cancel passwords, the WiFiInfo in cacheNetwork, and the ThirdLogin signature before they are
     * sent. The hash is applied at the point of the call, so each retry hashes the captured plain
     * text again rather than hashing an existing hash.
     */
    private MD5 md5 = new MD5();
    /**
     * Null until initContext runs. HttpUtils.getLanguage(context) reads it at the start of every
     * request, and receiveFreeEventPackage also passes it to HttpUtils.getVersion. Only
     * downloadScenariosFile checks it for null before use.
     */
    private Context context;
    /**
     * Null until the first request. changeServiceHub keeps the same object while the service group
     * and language stay the same, so successive getNextPath calls walk one hub's path sequence. A
     * request for a different group or language replaces the hub, and that new hub starts its own
     * sequence.
     */
    private ServiceHub serviceHub;
    /**
     * Reassigned by cutoverService on every successful changePath. Each request therefore uses the
     * instance built for the path it just selected. A later request replaces the field, but an
     * Observable built earlier keeps the service object it was created from.
     */
    private HttpService httpService;

    /**
     * The first call loads HttpMethodsHolder, which creates the single instance. Every later call
     * returns that same object, so the fields above are shared by every caller in the process.
     */
    public static HttpMethods getInstance() {

        return HttpMethodsHolder.INSTANCE;
    }

    /**
     * Call this before any request method. The reference is kept for the lifetime of the
     * singleton, so the Context passed here stays reachable as long as the instance does. Calling
     * it again just replaces the stored reference.
     */
    public void initContext(Context context) {
        this.context = context;
    }


    /**
     * Returns whichever hub the most recent request selected, or null if no request has run yet.
     * The hub can change under the caller as soon as another request with a different group or
     * language runs.
     */
    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    /**
     * The switch must happen before create. The HttpService has to be built from the Retrofit
     * object that HttpSender produces after the URL change, otherwise the request would go to the
     * previous path.
     */
    private void cutoverService(String url) {
        HttpSender.getInstance().cutoverService(url);
        httpService = HttpSender.getInstance().getRetrofit()
                .create(HttpService.class);
    }

    /**
     * Builds a new hub only when there is none, when its language is null or empty, when the
     * language differs from lang, or when its mark is not type. The encryption flag and version
     * are not compared. For example, a login call (CLOUD_LINKS_SERVICE, 0, 0) followed by
     * addDevice (CLOUD_LINKS_SERVICE, 1, 8) in the same language keeps the hub built with 0, 0. A
     * call using group 6 in between replaces it, so the next addDevice builds a hub with 1, 8.
     */
    private void changeServiceHub(int type, String lang, int encrept, int version) {
        if (serviceHub == null
                || serviceHub.getLanguage() == null
                || serviceHub.getLanguage().equals("")
                || !serviceHub.getLanguage().equals(lang)
                || serviceHub.getMark() != type) {
            // encrept 0 picks the two-argument constructor, so version is not used. With encrept
            // 1, version goes to the four-argument constructor. Any other value leaves serviceHub
            // as it was.
            if (encrept == 0) {
                serviceHub = new ServiceHub(type, lang);
            } else if (encrept == 1) {
                serviceHub = new ServiceHub(type, lang, encrept, version);
            }
        }
    }

    /**
     * Takes one path from the hub per call. Returns false and leaves httpService untouched when
     * the hub yields null. Otherwise the Retrofit service is rebuilt for the new URL, and the
     * result is true.
     */
    private boolean changePath() {
        String serviceUrl = serviceHub.getNextPath();
        // Callers turn this false into onError("30401002", ...) and return without creating a
        // subscriber.
        if (null == serviceUrl) {
            return false;
        }
        cutoverService(serviceUrl);
        return true;
    }


    /**
     * Convenience overload that always treats pwd as plain text to be MD5-hashed before sending.
     */
    public void login(final String account, final String pwd, String anonymousId, SubscriberListener subscriberListener) {
        login(account, pwd, true, anonymousId, subscriberListener);
    }

    /**
     * 登录
     *  @param account           帐号(手机或邮箱)
     *
     */
    public void login(final String account, final String password, final boolean isMd5Psw, final String anonymousId, final SubscriberListener subscriberListener) {
        // All CLOUD_LINKS_SERVICE requests use encrept 0 and version 0 unless noted. Two such
        // requests in a row with the same language share one hub, so the second one takes the
        // hub's next path rather than its first.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            // Reported synchronously, before any ProgressSubscriber exists. No retry listener is
            // involved, and the caller's onError runs on the thread that called login.
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Raw type: the listener's result type is not checked here, so whatever the TYPE_LOGIN
        // mapping emits is what the listener receives.
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        //重试机制
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry passes the original plain-text password and the same isMd5Psw flag.
                // The hash is therefore computed once per attempt, never over an earlier hash, and
                // hub and path selection run again for the new attempt.
                login(account, password, isMd5Psw, anonymousId, subscriberListener);
            }
        });
        // Starts as the account unchanged. It is replaced only in the numeric, leading-zero case
        // below.
        String aAccount = account;
        /*如果有需要，则进行数据转换*/
        try {
            // A numeric account that starts with '0' is sent as its int value with the top bit
            // set. For example, "0123" parses to 123, and 123 | 0x80000000 is -2147483525, so the
            // string "-2147483525" is sent. "0" becomes "-2147483648". An empty account fails at
            // charAt(0) with StringIndexOutOfBoundsException, which this catch does not handle.
            if (account.charAt(0) == '0' && HttpUtils.isNumeric(account)) {
                aAccount = String.valueOf(Integer.parseInt(account) | 0x80000000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The two "1" arguments are sent unchanged on every login. When isMd5Psw is false, the
        // password is assumed to be hashed or otherwise final already and goes out as given.
        Observable observable = httpService.login(
                aAccount,
                isMd5Psw ? md5.getMD5ofStr(password) : password,
                "1",
                "1",
                anonymousId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        // HttpSender runs the Observable and delivers its result or error to the
        // ProgressSubscriber. That subscriber forwards to subscriberListener and, on retry,
        // invokes the listener registered above.
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户账户信息
     */
    public void getAccountInfo(SubscriberListener subscriberListener) {
        // Takes no caller input. The request always carries the literal "GetParam".
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry repeats the hub and path step, so it may reach a different server than
                // the failed attempt if the hub returns another path.
                getAccountInfo(subscriberListener);
            }
        });
        Observable observable = httpService.getAccountInfo("GetParam")
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 账户绑定的设备列表
     */
    public void getDeviceList(String UserIndex, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Copies captured by the anonymous retry listener. The outer parameter is used directly
        // for the first request, and the copy is used for retries.
        final String uindex = UserIndex;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceList(uindex, subscriberListener);
            }
        });
        // Result handling uses TYPE_ORDINARY, as do most account and device requests in this
        // class. Login-style requests use TYPE_LOGIN instead.
        Observable observable = httpService.getDeviceList(uindex).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取绑定设备的子账号信息
     */
    public void getBindDeviceAccountList(String UserIndex, String DeviceID, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String uid = UserIndex;
        final String did = DeviceID;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getBindDeviceAccountList(uid, did, subscriberListener);
            }
        });
        // The first request uses the parameters directly, and retries use the captured copies.
        // Both hold the same references, so the values match.
        Observable observable = httpService.getBindDeviceAccountList(UserIndex, DeviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取报警记录
     */
    public void getAlarmRecordList(String DeviceID, int DateType, int TimeZone, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final int dt = DateType;
        final int tz = TimeZone;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAlarmRecordList(did, dt, tz, subscriberListener);
            }
        });
        // Both ints are turned into decimal strings, in the order DateType then TimeZone. A
        // negative offset such as -5 becomes "-5".
        Observable observable = httpService
                .getAlarmRecordList(DeviceID, String.valueOf(DateType), String.valueOf(TimeZone))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改登录密码
     */
    public void modifyLoginPassword(String OldUserPwd, String NewUserPwd, String ReNewUserPwd, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String oldPsw = OldUserPwd;
        final String newPsw = NewUserPwd;
        final String rePsw = ReNewUserPwd;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyLoginPassword(oldPsw, newPsw, rePsw, subscriberListener);
            }
        });
        // All three passwords are hashed separately. Equal plain-text new and repeat values
        // therefore still produce equal digests. The retry listener keeps the plain text, so each
        // attempt hashes afresh.
        Observable observable = httpService.modifyLoginPassword(
                md5.getMD5ofStr(OldUserPwd),
                md5.getMD5ofStr(NewUserPwd),
                md5.getMD5ofStr(ReNewUserPwd))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改账户信息
     */
    public void setAccountInfo(String PhoneNO, String Email, String CountryCode, String UserPwd,
                               String BindFlag, String PhoneCheckCode, String IsValidMail, String MailCode, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String phone = PhoneNO;
        final String email = Email;
        final String code = CountryCode;
        final String pwd = UserPwd;
        final String flag = BindFlag;
        final String pCode = PhoneCheckCode;
        final String ivm = IsValidMail;
        final String mc = MailCode;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setAccountInfo(phone, email, code, pwd, flag, pCode, ivm, mc, subscriberListener);
            }
        });

        // Builds a sparse parameter map. Only fields that TextUtils.isEmpty reports as non-empty
        // are included, so null and "" are both left out. For example, with only Email set, the
        // map is {Opion=SetParam, Email=...}.
        Map<String, String> map = new HashMap<>();
        // The key is spelled "Opion" and is always present, with the fixed value "SetParam".
        map.put("Opion", "SetParam");
        if (!TextUtils.isEmpty(Email)) {
            map.put("Email", Email);
        }
        if (!TextUtils.isEmpty(CountryCode)) {
            map.put("CountryCode", CountryCode);
        }
        if (!TextUtils.isEmpty(PhoneNO)) {
            map.put("PhoneNO", PhoneNO);
        }
        if (!TextUtils.isEmpty(UserPwd)) {
            // The password is hashed only when it is supplied. An empty UserPwd adds no key rather
            // than a hash of an empty string.
            map.put("UserPwd", md5.getMD5ofStr(UserPwd));
        }
        if (!TextUtils.isEmpty(BindFlag)) {
            map.put("BindFlag", BindFlag);
        }
        if (!TextUtils.isEmpty(PhoneCheckCode)) {
            map.put("PhoneCheckCode", PhoneCheckCode);
        }
        if (!TextUtils.isEmpty(IsValidMail)) {
            map.put("IsValidMail", IsValidMail);
        }
        if (!TextUtils.isEmpty(MailCode)) {
            map.put("MailCode", MailCode);
        }

        // The map goes to httpService.setAccountInfo as a whole, so new optional fields need only
        // another guarded put above.
        Observable observable = httpService.setAccountInfo(map)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 添加绑定设备子账号
     */
    public void setBindDeviceAccount(String UserIndex, String DeviceID, String SerialNO, String SubKey, String RemarkName, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String uid = UserIndex;
        final String did = DeviceID;
        final String sNO = SerialNO;
        final String sk = SubKey;
        final String rn = RemarkName;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setBindDeviceAccount(uid, did, sNO, sk, rn, subscriberListener);
            }
        });
        // All five values go out exactly as passed, with no hashing of SerialNO or SubKey.
        Observable observable = httpService.setBindDeviceAccount(UserIndex, DeviceID, SerialNO, SubKey, RemarkName)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设备昵称修改
     */
    public void modifyNikeName(String UserIndex, String DeviceID, String RemarkName, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String uid = UserIndex;
        final String did = DeviceID;
        final String rn = RemarkName;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyNikeName(uid, did, rn, subscriberListener);
            }
        });
        // RemarkName is sent as given. Any trimming or length limit is left to the server.
        Observable observable = httpService.modifyNikeName(UserIndex, DeviceID, RemarkName)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除绑定设备子账号
     */
    public void deleteBindDeviceAccount(String UserIndex, String DeviceID, String SerialNO, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String uid = UserIndex;
        final String did = DeviceID;
        final String sn = SerialNO;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteBindDeviceAccount(uid, did, sn, subscriberListener);
            }
        });
        // Retries reuse the same three strings, so a retry after success repeats the delete
        // request.
        Observable observable = httpService.deleteBindDeviceAccount(UserIndex, DeviceID, SerialNO)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取报警消息
     */
    public void getAlarmMessage(int DateType, int TimeZone, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final int dt = DateType;
        final int tz = TimeZone;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAlarmMessage(dt, tz, subscriberListener);
            }
        });
        // Same int-to-string conversion as getAlarmRecordList, in the order DateType then
        // TimeZone.
        Observable observable = httpService.getAlarmMessage(String.valueOf(DateType), String.valueOf(TimeZone))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 短信验证码下发
     */
    public void getPhoneCode(String CountryCode, String PhoneNO, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String cc = CountryCode;
        final String pn = PhoneNO;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getPhoneCode(cc, pn, subscriberListener);
            }
        });
        // Both values are strings here, so a leading zero in PhoneNO is kept. This differs from
        // getPhoneCodeNew.
        Observable observable = httpService.getPhoneCode(CountryCode, PhoneNO)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 新：获取手机短信验证码
     * @param countryCode  国家码
     * @param phoneNumber  手机号
     * @param type  类型
     */
    public void getPhoneCodeNew(int countryCode, long phoneNumber, int type,
                                final SubscriberListener<PhoneCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Typed subscriber: the listener expects PhoneCodeResult from the TYPE_ORDINARY mapping.
        ProgressSubscriber<PhoneCodeResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getPhoneCodeNew(countryCode, phoneNumber, type, subscriberListener);
            }
        });

        // Sent as a JSON body with numeric properties rather than form fields. Because phoneNumber
        // is a long, any leading zeros are already gone by the time it gets here, so an input
        // written with a leading zero arrives as the bare number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("countryCode", countryCode);
        jsonObject.addProperty("phoneNumber", phoneNumber);
        jsonObject.addProperty("type", type);
        Observable observable = httpService.getPhoneCodeNew(jsonObject)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 验证帐号是否被注册
     */
    public void getAccountExist(final String Account, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Account is declared final in the signature, so the retry listener captures it directly
        // without a copy.
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountExist(Account, subscriberListener);
            }
        });
        Observable observable = httpService.getAccountExist(Account)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 短信验证码校验
     */
    public void verifyPhoneCode(String CountryCode, String PhoneNO, String VerifyCode, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String cc = CountryCode;
        final String pn = PhoneNO;
        final String vc = VerifyCode;
        ProgressSubscriber<Integer> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                verifyPhoneCode(cc, pn, vc, subscriberListener);
            }
        });
        // VerifyCode is passed as plain text. Only passwords are hashed in this class.
        Observable observable = httpService.verifyPhoneCode(CountryCode, PhoneNO, VerifyCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 注册用户信息写入
     */
    public void register(String VersionFlag, String Email, String CountryCode, String PhoneNO, String UserPwd, String ReUserPwd,
                         String VerifyCode, String IgnoreSafeWarning, String IsValidMail, String MailCode, String AnonymousId, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String vf = VersionFlag;
        final String email = Email;
        final String cc = CountryCode;
        final String pn = PhoneNO;
        final String pwd = UserPwd;
        final String re_pwd = ReUserPwd;
        final String vc = VerifyCode;
        final String isw = IgnoreSafeWarning;
        final String ivm = IsValidMail;
        final String mc = MailCode;
        final String id = AnonymousId;
        ProgressSubscriber<Integer> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                register(vf, email, cc, pn, pwd, re_pwd, vc, isw, ivm, mc, id, subscriberListener);
            }
        });
        // UserPwd and ReUserPwd are each MD5-hashed. The other nine values, including VersionFlag
        // and IgnoreSafeWarning, go to httpService.register unchanged and in the order given.
        Observable observable = httpService.register(
                VersionFlag,
                Email,
                CountryCode,
                PhoneNO,
                md5.getMD5ofStr(UserPwd),
                md5.getMD5ofStr(ReUserPwd),
                VerifyCode,
                IgnoreSafeWarning,
                IsValidMail,
                MailCode,
                AnonymousId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 邮箱验证码下发
     */
    public void sendEmail(String Email, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String email = Email;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmail(email, subscriberListener);
            }
        });
        // One string in, one request out. Retries resend the same address.
        Observable observable = httpService.sendEmail(Email)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 密码重置
     */
    public void resetPwd(String ID, String VKey, String NewPwd, String ReNewPwd, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String id = ID;
        final String vk = VKey;
        final String nPwd = NewPwd;
        final String re_nPwd = ReNewPwd;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                resetPwd(id, vk, nPwd, re_nPwd, subscriberListener);
            }
        });
        // Unlike modifyLoginPassword and register, NewPwd and ReNewPwd are passed through with no
        // MD5 step here.
        Observable observable = httpService.resetPwd(ID, VKey, NewPwd, ReNewPwd)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 手机号是否已注册
     */
    public void getAccountByPhoneNO(String CountryCode, String PhoneNO, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String cc = CountryCode;
        final String pn = PhoneNO;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountByPhoneNO(cc, pn, subscriberListener);
            }
        });
        // CountryCode and PhoneNO are passed as separate strings in that order, matching
        // verifyPhoneCode and getPhoneCode.
        Observable observable = httpService.getAccountByPhoneNO(CountryCode, PhoneNO)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 第三方注册时手机号校验
     */

    public void getCheckPhoneVKey(String ID, String VKey, String CountryCode, String PhoneNO,
                                  String PhoneVerifyCode, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String id = ID;
        final String vk = VKey;
        final String cc = CountryCode;
        final String pn = PhoneNO;
        final String pvc = PhoneVerifyCode;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getCheckPhoneVKey(id, vk, cc, pn, pvc, subscriberListener);
            }
        });
        // All five values are sent unchanged. VKey and ID are forwarded exactly as the caller
        // received them.
        Observable observable = httpService.getCheckPhoneVKey(ID, VKey, CountryCode, PhoneNO, PhoneVerifyCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取系统消息
     */
    public void getSystemMessage(String MsgIndex, int DateType, int TimeZone, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String mi = MsgIndex;
        final int dt = DateType;
        final int tz = TimeZone;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSystemMessage(mi, dt, tz, subscriberListener);
            }
        });
        // The two ints are passed as TimeZone then DateType, the reverse of getAlarmRecordList.
        // Keep this order in step with HttpService.getSystemMessage's parameter list.
        Observable observable = httpService
                .getSystemMessage(MsgIndex, String.valueOf(TimeZone), String.valueOf(DateType))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 按消息ID获取系统消息
     */
    public void getSystemMessageByMsgId(String MsgIndex, String MsgID, int DateType, int TimeZone, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String mi = MsgIndex;
        final String mId = MsgID;
        final int dt = DateType;
        final int tz = TimeZone;
        ProgressSubscriber<Boolean> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSystemMessageByMsgId(mi, mId, dt, tz, subscriberListener);
            }
        });
        // The same TimeZone-then-DateType order as getSystemMessage, after MsgIndex and MsgID.
        Observable observable = httpService
                .getSystemMessageByMsgId(
                        MsgIndex,
                        MsgID,
                        String.valueOf(TimeZone),
                        String.valueOf(DateType))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取开始页广告
     */
    public void getLogoStartInfo(String SType, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String st = SType;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getLogoStartInfo(st, subscriberListener);
            }
        });
        // SType is forwarded unchanged to select which start-page data the server returns.
        Observable observable = httpService.getLogoStartInfo(SType)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取商城地址
     */
    public void getMallUrl(String UserIndex, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String uid = UserIndex;
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getMallUrl(uid, subscriberListener);
            }
        });
        // UserIndex is sent as given, and the result is mapped with TYPE_ORDINARY.
        Observable observable = httpService.getMallUrl(UserIndex)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置用户所属店ID
     */
    public void setStoreId(String StoreID, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String sid = StoreID;
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setStoreId(sid, subscriberListener);
            }
        });
        // A retry resends the same StoreID through a freshly selected path.
        Observable observable = httpService.setStoreId(StoreID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 账户第三方接入
     */
    public void thirdLoginHome(String Opion, String PlatformType, String ThirdCode, String ParentID, String uPwd, String SessionID, String TimeZone, String anonymousId, SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String opion = Opion;
        final String pType = PlatformType;
        final String tCode = ThirdCode;
        final String pid = ParentID;
        final String pwd = uPwd;
        final String sid = SessionID;
        final String tz = TimeZone;
        final String id = anonymousId;

        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                thirdLoginHome(opion, pType, tCode, pid, pwd, sid, tz, id, subscriberListener);
            }
        });
        // Uses TYPE_LOGIN like login and ThirdLogin. uPwd is not hashed here, unlike the password
        // in login.
        Observable observable = httpService.thirdLoginHome(Opion, PlatformType, ThirdCode, ParentID, uPwd, SessionID, TimeZone, anonymousId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 账户第三方接入
     */
    public void thirdLoginAbroad(String Opion, String PlatformType, String AccessToken, String ParentID, String uPwd, String SessionID, String TimeZone, String anonymousId, SubscriberListener subscriberListener) {
        // Uses ABORD_LOGIN_SERVICE, so it always replaces a CLOUD_LINKS_SERVICE hub. The next
        // cloud request then builds a fresh hub and starts from its first path.
        changeServiceHub(ServicePath.ABORD_LOGIN_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String opion = Opion;
        final String pType = PlatformType;
        final String aToken = AccessToken;
        final String pid = ParentID;
        final String pwd = uPwd;
        final String sid = SessionID;
        final String tz = TimeZone;
        final String id = anonymousId;

        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                thirdLoginAbroad(opion, pType, aToken, pid, pwd, sid, tz, id, subscriberListener);
            }
        });
        Observable observable = httpService.thirdLoginAbroad(Opion, PlatformType, AccessToken, ParentID, uPwd, SessionID, TimeZone, anonymousId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 第三方登录
     */
    public void ThirdLogin(String option, String unionID, String user, String userPwd, String storeID, String ThirdType,
                           String NickName, String AnonymousId, SubscriberListener subscriberListener)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                ThirdLogin(option, unionID, user, userPwd, storeID, ThirdType, NickName, AnonymousId, subscriberListener);
            }
        });
        // The raw unionID never leaves the method. Only its SHA256 digest is sent, and that digest
        // also feeds the signature below.
        String unionIdHash = SHA.SHA256(unionID);
        String aUser;
        String aStoreId;
        String aPwd;
        // 只有 option 为 "2" 时才原样带上账号、密码和店ID
        if (!"2".equals(option)) {
            if (!TextUtils.isEmpty(user)) {
                aUser = "";
            } else {
                aUser = user;
            }
            aPwd = !TextUtils.isEmpty(userPwd) ? "" : userPwd;
            if (!TextUtils.isEmpty(storeID)) {
                aStoreId = "";
            } else {
                aStoreId = storeID;
            }
        } else {
            aUser = user;
            aPwd = userPwd;
            aStoreId = storeID;
        }
        // The signature is MD5 of digest + ThirdType + digest. With digest "d" and ThirdType "3",
        // for example, the MD5 input is "d3d". The literal "1" is a fixed argument, and the
        // declared checked exceptions propagate to the caller and to the retry listener.
        Observable observable = httpService.ThirdLogin(option, ThirdType, unionIdHash,
                md5.getMD5ofStr(unionIdHash + ThirdType + unionIdHash), aUser, aPwd, aStoreId, "1", NickName, AnonymousId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 退出登录
     */
    public void exit_application(SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                exit_application(subscriberListener);
            }
        });
        // Mapped with TYPE_LOGOUT, the only request here that uses it.
        Observable observable = httpService.exit_application()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGOUT));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 图片上传
     */
    public void uploadImage(final String fileUrl, final SubscriberListener<UploadPictureResult> subscriberListener) {
        // The file check runs before any hub or path work. A missing file logs an error and
        // returns without calling the listener.
        final File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e(TAG, "file not exists");
            return;
        }

        // The image service uses encrept 1 and version 8, so the hub is built with the
        // four-argument constructor when it is replaced.
        changeServiceHub(ServicePath.IMAGE_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<UploadPictureResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                uploadImage(fileUrl, subscriberListener);
            }
        });

        // The whole file becomes the request body with a generic binary media type, regardless of
        // the image format.
        RequestBody photo = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The multipart field is always named "aImage", and the uploaded file name is always
        // "imageFile", whatever the local path is.
        MultipartBody.Part part = MultipartBody.Part.createFormData("aImage", "imageFile", photo);

        // The first argument is passed as null. There is no HttpResultFunc map, so the subscriber
        // receives the UploadPictureResult as HttpService emits it.
        Observable observable = httpService
                .uploadImage(null, part);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 意见反馈
     */
    public void addFeedback(String ftel, String fmsg, String furl, String appType, String appversion, String appuserid, String telType, SubscriberListener<FeedbackInfoResult> subscriberListener) {
        // Feedback goes to DOORBELL_LINKS_SERVICE with encrept 1 and version 8, the same settings
        // as getAppNotice.
        changeServiceHub(ServicePath.DOORBELL_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String tel = ftel;
        final String msg = fmsg;
        final String url = furl;
        final String aType = appType;
        final String aVersion = appversion;
        final String userid = appuserid;
        final String tType = telType;

        ProgressSubscriber<FeedbackInfoResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                addFeedback(tel, msg, url, aType, aVersion, userid, tType, subscriberListener);
            }
        });
        // Null first argument and no result mapping, as in uploadImage. The listener gets the raw
        // FeedbackInfoResult.
        Observable observable = httpService
                .addFeedback(null, tel, msg, url, aType, aVersion, userid, tType);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 新增设备
     */

    public void addDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriberListener) {
        // Requests encrept 1 and version 8. If a matching CLOUD_LINKS_SERVICE hub already exists
        // in the same language, it is reused with whatever encryption settings it was built with.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final DeviceSync mDeviceSync = deviceSync;
        // The permission and secret key are read from public fields of RaltaraDevice. The other
        // values come from DeviceSync getters.
        RaltaraDevice device = mDeviceSync.getRaltaraDevice();

        // The map carries Object values, so numeric getters are boxed and sent in their own types
        // rather than as strings.
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", mDeviceSync.getModifyTime());
        params.put("DeviceInfoVersion", mDeviceSync.getDeviceInfoVersion());
        params.put("GroupID", mDeviceSync.getGroupID());
        params.put("DeviceID", mDeviceSync.getDeviceID());
        params.put("Permission", device.permission);
        // SecretKey is included only when adding. modifyDevice sends the same keys without it.
        params.put("SecretKey", device.secretKey);
        params.put("RemarkName", mDeviceSync.getRemarkName());

        // Built before the subscriber and without HttpResultFunc, so the listener receives the
        // OptionDeviceResult exactly as emitted.
        Observable observable = httpService.addDevice(params);
        ProgressSubscriber<OptionDeviceResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reads the same DeviceSync object again. Any change made to it after
                // the first attempt goes into the retried request.
                addDevice(mDeviceSync, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 修改设备
     */
    public void modifyDevice(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final DeviceSync mDeviceSync = deviceSync;
        RaltaraDevice device = mDeviceSync.getRaltaraDevice();

        // The same keys as addDevice except SecretKey, taken from the same getters and
        // RaltaraDevice fields.
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", mDeviceSync.getModifyTime());
        params.put("DeviceInfoVersion", mDeviceSync.getDeviceInfoVersion());
        params.put("GroupID", mDeviceSync.getGroupID());
        params.put("DeviceID", mDeviceSync.getDeviceID());
        params.put("Permission", device.permission);
        params.put("RemarkName", mDeviceSync.getRemarkName());

        Observable observable = httpService.modifyDevice(params);
        ProgressSubscriber<OptionDeviceResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyDevice(mDeviceSync, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }



    /**
     * 修改设备Action
     */
    public void upgradeDeviceInfo(List<DeviceSync> upgDeviceList, OptionType optionType, SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // DeviceInfoCastUtils turns the option type and device list into the request argument.
        // This method adds nothing to it.
        Observable observable = httpService.upgradeDeviceInfo(DeviceInfoCastUtils.getDeviceInfo(optionType, upgDeviceList));
        ProgressSubscriber<OptionDeviceResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry passes the same list reference, so changes to the list before a retry
                // are included in the new request.
                upgradeDeviceInfo(upgDeviceList, optionType, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 删除设备
     */
    public void deleteDevice(String deviceID, String modifyTime, SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Only two keys are sent. ModifyTime is the caller's string rather than a value read from
        // a DeviceSync.
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", modifyTime);
        params.put("DeviceID", deviceID);

        Observable observable = httpService.deleteDevice(params);
        ProgressSubscriber<OptionDeviceResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteDevice(deviceID, modifyTime, subscriberListener);
            }
        });

        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备信息
     */
    public void loadDeviceInfo(String preDeviceID, int requestCount, int myUpgradeFlag, String upgDeviceList, int deleteFlag, SubscriberListener<LoadDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Keys differ from parameter names: upgDeviceList is sent as "UpgCheckList" and deleteFlag
        // as "NotReturnDeleted". PreDeviceID and RequestCount are sent with every call, so callers
        // pass both for each page they request.
        Map<String, Object> params = new HashMap<>();
        params.put("PreDeviceID", preDeviceID);
        params.put("RequestCount", requestCount);
        params.put("MyUpgradeFlag", myUpgradeFlag);
        params.put("UpgCheckList", upgDeviceList);
        params.put("NotReturnDeleted", deleteFlag);
        Observable observable = httpService.loadDeviceInfo(params);
        ProgressSubscriber<LoadDeviceResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDeviceInfo(preDeviceID, requestCount, myUpgradeFlag, upgDeviceList, deleteFlag, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 上传位置信息
     */
    public void uploadLocation(String PositionInfo, SubscriberListener<HttpResult> subscriberListener) {
        // Location uploads use DEVICE_LOCATION_SERVICE with encrept 1 and version 8, and the
        // result is not mapped.
        changeServiceHub(ServicePath.DEVICE_LOCATION_SERVICE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String info = PositionInfo;
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                uploadLocation(info, subscriberListener);
            }
        });
        Observable observable = httpService
                .uploadLocation(PositionInfo);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取设备固件版本更新信息
     */
    public void getDeviceVersionUpdateInfo(String versionInfo, SubscriberListener<DeviceVersionUpdateInfoResult> subscriberListener) {
        // A separate hub group, DEVICE_VERSION_UPDATE_INFO, again without result mapping, so
        // DeviceVersionUpdateInfoResult arrives unmodified.
        changeServiceHub(ServicePath.DEVICE_VERSION_UPDATE_INFO, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String mversionInfo = versionInfo;
        ProgressSubscriber<DeviceVersionUpdateInfoResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceVersionUpdateInfo(mversionInfo, subscriberListener);
            }
        });
        Observable observable = httpService
                .getDeviceVersionUpdateInfo(versionInfo);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }



    /**
     * 获取设备锁定
     */
    public void lockDeviceBindMaster(String deviceID, SubscriberListener<LockDeviceBindMasterResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String deviceId = deviceID;
        ProgressSubscriber<LockDeviceBindMasterResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                lockDeviceBindMaster(deviceId, subscriberListener);
            }
        });
        // Only the device ID is sent, and the response goes through TYPE_ORDINARY mapping.
        Observable observable = httpService
                .lockDeviceBindMaster(deviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 服务器回调设置密码
     */
    public void serverNotifySetPwd(String deviceID, String masterKey, String guestKey, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String did = deviceID;
        final String mk = masterKey;
        final String gk = guestKey;
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                serverNotifySetPwd(did, mk, gk, subscriberListener);
            }
        });
        // Both keys are sent as given, with no MD5 step, unlike the account passwords elsewhere in
        // this class.
        Map<String, String> map = new HashMap<>();
        map.put("DeviceID", did);
        map.put("MasterKey", mk);
        map.put("GuestKey", gk);
        Observable observable = httpService.serverNotifySetPwd(map)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定设备
     */
    public void deviceBindMaster(MasterDeviceSync masterDeviceSync, long keyID, int IsSupport, boolean isBind4G, SubscriberListener<DeviceBindMasterResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Combines fields from three objects: the MasterDeviceSync, its DeviceSync, and that
        // DeviceSync's RaltaraDevice.
        Map<String, Object> map = new HashMap<>();
        final MasterDeviceSync masterDevice = masterDeviceSync;
        DeviceSync orginDeviceSync = masterDeviceSync.getDeviceSync();
        RaltaraDevice device = orginDeviceSync.getRaltaraDevice();
        map.put("DeviceID", orginDeviceSync.getDeviceID());
        // ModifyTime comes from RaltaraDevice.modifyTime here, while updateDevicePwd takes it from
        // DeviceSync.getModifyTime().
        map.put("ModifyTime", device.modifyTime);
        map.put("DeviceInfoVersion", orginDeviceSync.getDeviceInfoVersion());
        map.put("GroupID", orginDeviceSync.getGroupID());
        map.put("Permission", device.permission);
        map.put("SecretKey", device.secretKey);
        map.put("GuestKey", masterDevice.getGuestKey());
        map.put("RemarkName", orginDeviceSync.getRemarkName());
        // KeyID and IsSupport are boxed as Long and Integer and sent as numbers.
        map.put("KeyID", keyID);
        map.put("CustomID", masterDevice.getCustomID());
        map.put("MacAddr", masterDevice.getMacAddr());
        map.put("IsSupport", IsSupport);
        // BindWay is added only for a 4G bind. Otherwise the key is absent rather than set to
        // another value.
        if(isBind4G){
            map.put("BindWay", "4G");
        }

        //主:密码开关
        String configBit0Ret = masterDevice.getMasterEnablePwd();
        // Both password-switch values are sent only when non-empty, so a null or "" switch leaves
        // its key out entirely.
        if (!TextUtils.isEmpty(configBit0Ret)) {
            map.put("configBit0Ret", configBit0Ret);
        }

        //客:密码开关
        String configBit1Ret = masterDevice.getGuestEnablePwd();
        if (!TextUtils.isEmpty(configBit1Ret)) {
            map.put("configBit1Ret", configBit1Ret);
        }

        ProgressSubscriber<DeviceBindMasterResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reuses the same MasterDeviceSync object and the primitive arguments,
                // so the map is rebuilt from that object's current state.
                deviceBindMaster(masterDevice, keyID, IsSupport, isBind4G, subscriberListener);
            }
        });
        Observable observable = httpService
                .deviceBindMaster(map)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 生成邀请码
     */
    public void getInviteCode(String DeviceID, String Permission, SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String permission = Permission;
        ProgressSubscriber<GetInviteCodeResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getInviteCode(did, permission, subscriberListener);
            }
        });
        // The two-argument HttpService.getInviteCode overload, as opposed to the seven-argument
        // one used by shareByPhoneOrEmail.
        Observable observable = httpService
                .getInviteCode(DeviceID, Permission)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 发送邀请到手机或者邮件
     */
    public void shareByPhoneOrEmail(String DeviceID, String Permission, String TargetPhoneCountryCode,
                                    String TargetPhoneNumber, String TargetEmail, String Remark, String GuestID, SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String permission = Permission;
        final String targetPhoneCountryCode = TargetPhoneCountryCode;
        final String targetPhoneNumber = TargetPhoneNumber;
        final String targetEmail = TargetEmail;
        final String remark = Remark;
        final String guestID = GuestID;

        ProgressSubscriber<GetInviteCodeResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                shareByPhoneOrEmail(did, permission, targetPhoneCountryCode, targetPhoneNumber, targetEmail, remark, guestID, subscriberListener);
            }
        });
        // Calls the seven-argument getInviteCode overload. Phone, email, remark and GuestID fields
        // are sent as given, including null or empty ones.
        Observable observable = httpService
                .getInviteCode(DeviceID, Permission, TargetPhoneCountryCode, TargetPhoneNumber, TargetEmail, Remark, GuestID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取分享列表
     */
    public void getGuestList(String DeviceID, SubscriberListener<GetGuestListResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        ProgressSubscriber<GetGuestListResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getGuestList(did, subscriberListener);
            }
        });
        // Only the device ID is sent. The guest list comes back as GetGuestListResult after
        // TYPE_ORDINARY mapping.
        Observable observable = httpService
                .getGuestList(DeviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除分享的guest（主接口）
     */
    public void deleteGuestInfo(String DeviceID, String GuestID, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String gid = GuestID;
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteGuestInfo(did, gid, subscriberListener);
            }
        });
        // Same arguments as cancelShare, but a different HttpService method.
        Observable observable = httpService
                .deleteGuestInfo(DeviceID, GuestID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 设置取消分享（客）
     */
    public void cancelShare(String DeviceID, String GuestID, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String gid = GuestID;
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cancelShare(did, gid, subscriberListener);
            }
        });
        // Shares the DeviceID and GuestID arguments with deleteGuestInfo but calls cancelShare on
        // the service.
        Observable observable = httpService
                .cancelShare(DeviceID, GuestID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 删除记录用户套餐信息
     */
    public void deleteMasterInfo(String DeviceID, String masterPwd, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String mp = masterPwd;
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteMasterInfo(did, mp, subscriberListener);
            }
        });
        // masterPwd is sent as given, with no hashing in this method.
        Observable observable = httpService
                .deleteMasterInfo(DeviceID, masterPwd)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取分享设备信息
     */
    public void getSharedDeviceInfo(String InviteCode, String MasterPwd, SubscriberListener<GetSharedDeviceInfoResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String code = InviteCode;
        final String pwd = MasterPwd;
        ProgressSubscriber<GetSharedDeviceInfoResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSharedDeviceInfo(code, pwd, subscriberListener);
            }
        });
        // MasterPwd is passed through unchanged, as in deleteMasterInfo.
        Observable observable = httpService
                .getSharedDeviceInfo(InviteCode, MasterPwd)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备密码
     */
    public void getDevicePwd(String DeviceID, SubscriberListener<GetDevicePwdResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        ProgressSubscriber<GetDevicePwdResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDevicePwd(did, subscriberListener);
            }
        });
        // Only the device ID is sent, and the retry repeats it through a newly selected path.
        Observable observable = httpService
                .getDevicePwd(DeviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * App更新
     */
    public void appUpdate(SubscriberListener<AppUpdateResult> subscriberListener) {
        // The app update check is on the APP_UPDATE hub with encrept 1 and version 8, and still
        // goes through TYPE_ORDINARY mapping.
        changeServiceHub(ServicePath.APP_UPDATE, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<AppUpdateResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                appUpdate(subscriberListener);
            }
        });
        Observable observable = httpService
                .appUpdate()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改权限
     */
    public void modifyPermission(String DeviceID, String GuestID, String permission, SubscriberListener<ModifyPermissionResult> subscriberListener) {
        // encrept is 0 here, so changeServiceHub uses the two-argument constructor and the version
        // value 8 has no effect.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final String did = DeviceID;
        final String gid = GuestID;
        final String mp = permission;

        ProgressSubscriber<ModifyPermissionResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyPermission(did, gid, mp, subscriberListener);
            }
        });
        // The HttpService method is named with a capital M. The three strings are passed in
        // DeviceID, GuestID, permission order.
        Observable observable = httpService
                .ModifyPermission(DeviceID, GuestID, permission)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));

        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取云服务播放录像列表
     */
    public void getPlaybackList(String deviceID, String startTime, String endTime, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriberListener) {
        // Service group 6 requests have no retry listener, so a failure goes straight to the
        // listener without a re-run.
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<List<VasPlayBackListResult>>> subscriber =
                new ProgressSubscriber<>(subscriberListener);

        // Mapped with HttpResultFunc type 0, as are all group 6 requests in this class.
        Observable observable = httpService.getPlaybackList(deviceID, startTime, endTime)
                .map(new HttpResultFunc<>(0));

        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 获取有录像的日期
     */
    public void queryPlaybackableList(String deviceID, String timezone, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<List<VasPlaybackableResult>>> subscriber =
                new ProgressSubscriber<>(subscriberListener);

        // Sends the device ID and timezone string unchanged. There is no retry, as with the other
        // group 6 calls.
        Observable observable = httpService.queryPlaybackableList(deviceID, timezone)
                .map(new HttpResultFunc<>(0));

        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 回放下载
     */
    public void getPlaybackDownloadUrl(String deviceID, String fileName, String time, SubscriberListener<VasBaseResult<String>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<String>> subscriber =
                new ProgressSubscriber<>(subscriberListener);

        // All three values are forwarded as strings, in deviceID, fileName, time order.
        Observable observable =
                httpService.getPlaybackDownloadUrl(deviceID, fileName,time)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取云服务模块权限列表
     */
    public void getPermission(String deviceId, String timezone, SubscriberListener<VasBaseResult<VasPermissionResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<VasPermissionResult>> subscriber =
                new ProgressSubscriber<>(subscriberListener);

        // The timezone is passed as the caller's string, without conversion.
        Observable observable =
                httpService.getPermission(deviceId, timezone)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 记录点击事件
     */
    public void noteMonitorEvent(String device_id, String ui_type, String type, String remark,
                                 SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Four strings are sent in device_id, ui_type, type, remark order. The listener receives
        // the mapped HttpResult.
        Observable observable =
                httpService.noteMonitorEvent(device_id, ui_type, type, remark)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取云报警日志
     */
    public void loadCloudMsgList(String device_id, String msgIndex, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<List<VasCloudAlarmResult>>> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // msgIndex is forwarded unchanged alongside the device ID.
        Observable observable =
                httpService.loadCloudMsgList(device_id, msgIndex)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 删除某条云消息
     */
    public void removeCloudMsgById(String msgId, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Deletes by message ID alone, with no device ID.
        Observable observable =
                httpService.removeCloudMsgById(msgId)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 清除所有云消息
     */
    public void clearCloudMsgList(SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Takes no arguments, so the server decides the scope of the clear.
        Observable observable =
                httpService.clearCloudMsgList()
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取云报警日志详情
     */
    public void getCloudMsgDetail(String msgId, SubscriberListener<VasBaseResult<VasCloudAlarmResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<VasCloudAlarmResult>> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // One message ID in, with the detail returned inside a VasBaseResult.
        Observable observable =
                httpService.getCloudMsgDetail(msgId)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 账号下所有被主服务绑定的设备的云服务权限
     */

    public void queryAllDeviceVasPermission(String date, SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<VasDevicePermissionListResult>> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // The date string is forwarded as given.
        Observable observable =
                httpService.queryAllDeviceVasPermission(date)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取即将到期的服务详情
     */

    public void getExpiringServiceDetail(String deviceId, SubscriberListener<VasBaseResult<ExpiringServiceDetail>> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<ExpiringServiceDetail>> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Only the device ID is sent.
        Observable observable =
                httpService.getExpiringServiceDetail(deviceId)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 绑定设备推送
     *
     */

    public void bindALiPush(String clientTp, String appKey, String deviceId, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Three strings are sent in clientTp, appKey, deviceId order on the group 6 hub, not on
        // CLOUD_LINKS_SERVICE like bindThirdPush.
        Observable observable =
                httpService.bindALiPush(clientTp, appKey, deviceId)
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 解绑设备推送
     */
    public void unBindALiPush(SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        // Takes no arguments. It unbinds whatever the server associates with the current session.
        Observable observable =
                httpService.unBindALiPush()
                        .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 国家代码列表
     */
    public void getCountryCodeList(final SubscriberListener<GetCountryCodeListResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<GetCountryCodeListResult> subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getCountryCodeList(subscriberListener);
            }
        });
        // Needs no input. It is one of the few group-independent list requests that still has a
        // retry listener.
        Observable observable =
                httpService.getCountryCodeList()
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 初始化密码: initPassword
     */
    public void initPassword(String userPwd, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                initPassword(userPwd, subscriberListener);
            }
        });
        // The new password is MD5-hashed before sending. The retry keeps the plain value, so each
        // attempt hashes it once.
        Observable observable =
                httpService.initPassword(md5.getMD5ofStr(userPwd))
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定推送：各推接入
     */
    public void bindThirdPush(String isInland, String geTuiID, String meiZuID, String aliID,
                              String brand, String xgToken,String XingeVip,String jgId ,String googleId ,
                              final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindThirdPush(isInland, geTuiID, meiZuID, aliID, brand, xgToken,XingeVip, jgId, googleId, subscriberListener);
            }
        });
        // The literal "1" is inserted as the fifth argument, between aliID and brand. The caller's
        // nine values fill the other slots in order.
        Observable observable =
                httpService.bindThirdPush(isInland, geTuiID, meiZuID, aliID, "1", brand, xgToken,XingeVip, jgId, googleId)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改用户昵称
     */
    public void modifyUserNickname(String nickName, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyUserNickname(nickName, subscriberListener);
            }
        });
        // The nickname is sent unchanged.
        Observable observable =
                httpService.modifyUserNickname(nickName)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取访客信息
     */
    public void getVisitorInformation(String DeviceID, String GuestAccount, final SubscriberListener<GetVisitorInformationResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<GetVisitorInformationResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getVisitorInformation(DeviceID, GuestAccount, subscriberListener);
            }
        });
        // DeviceID and GuestAccount are both forwarded as strings.
        Observable observable =
                httpService.getVisitorInformation(DeviceID, GuestAccount)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置主关闭调试模式模式
     */
    public void closeDebugMode() {
        // Sets both the main and the added-server modes to "1" with an empty address. Nothing here
        // rebuilds httpService, so the change takes effect when the next request calls
        // cutoverService.
        HttpSender.getInstance().setMode("1", "");
        HttpSender.getInstance().setAddedServerMode("1", "");
    }

    /**
     * 设置主调试模式
     */
    public void openDebugMode(String ip) {
        // Changes only the main mode. The added-server mode keeps whatever value it had, until
        // openAddedServerDebugMode or closeDebugMode changes it.
        HttpSender.getInstance().setMode("0", ip);
    }

    /**
     * 设置其他服务调试模式
     */
    public void openAddedServerDebugMode(String ip) {
        // The counterpart of openDebugMode for the added servers. It leaves the main mode alone.
        HttpSender.getInstance().setAddedServerMode("0", ip);
    }

    /**
     * 获得调试模式接口信息
     */
    public HttpMode getHttpMode() {
        // Returns what HttpSender currently holds, so it reflects the latest open or close call.
        return HttpSender.getInstance().getHttpMode();
    }

    /**
     * 修改客备注名：modifyVisitorRemarkName
     */
    public void modifyVisitorRemarkName(String DeviceID, String GuestAccount, String VisitorName, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyVisitorRemarkName(DeviceID, GuestAccount, VisitorName, subscriberListener);
            }
        });
        // The three strings are sent unchanged, with VisitorName last.
        Observable observable =
                httpService.modifyVisitorRemarkName(DeviceID, GuestAccount, VisitorName)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 取消接收推送：cancelReceivePush
     */
    public void cancelReceivePush(String DeviceID, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cancelReceivePush(DeviceID, subscriberListener);
            }
        });
        // Only the device ID is sent. The response goes through TYPE_ORDINARY mapping.
        Observable observable =
                httpService.cancelReceivePush(DeviceID)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * APP当前无线网WIFI缓存到主：cacheNetwork
     */
    public void cacheNetwork(String DeviceID, String WiFiInfo, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cacheNetwork(DeviceID, WiFiInfo, subscriberListener);
            }
        });
        // Only the MD5 digest of WiFiInfo leaves the device. The server therefore receives a
        // fixed-length hash, never the original network text.
        Observable observable =
                httpService.cacheNetwork(DeviceID,md5.getMD5ofStr(WiFiInfo))
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 发送邮箱验证码
     */
    public void sendEmailVercode(String email, String sendType, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmailVercode(email, sendType, subscriberListener);
            }
        });
        // email and sendType are passed as given.
        Observable observable =
                httpService.sendEmailVercode(email,sendType)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 邮箱及验证码校验
     */
    public void checkEmailVerCode(String userPwd, String email, String vercode, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                checkEmailVerCode(userPwd,email, vercode, subscriberListener);
            }
        });
        // The password is hashed while email and vercode stay plain, so the same MD5 step as login
        // applies to the password.
        Observable observable =
                httpService.checkEmailVerCode(md5.getMD5ofStr(userPwd),email, vercode)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置设备离线推送
     */
    public void setDevOfflinePush(int DeviceID, int Type, final SubscriberListener<DevOfflinePushSetResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<DevOfflinePushSetResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setDevOfflinePush(DeviceID, Type,subscriberListener);
            }
        });
        // DeviceID and Type are ints here, unlike the string device IDs used by most other
        // methods.
        Observable observable =
                httpService.setDevOfflinePush(DeviceID, Type)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 打开设备权限管理
     */
    public void openDeviceAuthorityManagement(int DeviceID, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                openDeviceAuthorityManagement(DeviceID, subscriberListener);
            }
        });
        // Takes an int DeviceID, like setDevOfflinePush.
        Observable observable =
                httpService.openDeviceAuthorityManagement(DeviceID)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备的绑定状态
     */
    public void getDeviceBindedStatus(String deviceId, final SubscriberListener<DeviceBindedStatusResult> listener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<DeviceBindedStatusResult> subscriber = new ProgressSubscriber<>(listener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceBindedStatus(deviceId, listener);
            }
        });
        // Only the device ID is sent, and the result is a DeviceBindedStatusResult after mapping.
        Observable observable =
                httpService.getDeviceBindedStatus(deviceId)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 更新设备密码信息
     *
     * @param masterDeviceSync  主设备
     * @param keyID             key id
     * @param isSupport         是否支持密码
     * @param subscriberListener        回调
     */
    public void updateDevicePwd(MasterDeviceSync masterDeviceSync, long keyID, int isSupport, final SubscriberListener<UpdateDevicePwdResult> subscriberListener){
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> params = new HashMap<>();

        // Sends the same keys as deviceBindMaster except BindWay, CustomID, MacAddr and the two
        // password-switch entries. ModifyTime comes from DeviceSync rather than RaltaraDevice.
        DeviceSync deviceSync = masterDeviceSync.getDeviceSync();
        RaltaraDevice device = deviceSync.getRaltaraDevice();
        params.put("DeviceID", deviceSync.getDeviceID()); //设备ID
        params.put("ModifyTime", deviceSync.getModifyTime()); //修改时间
        params.put("DeviceInfoVersion", deviceSync.getDeviceInfoVersion()); //信息版本号
        params.put("GroupID", deviceSync.getGroupID()); //分组ID
        params.put("Permission", device.permission); //权限
        params.put("SecretKey", device.secretKey); //访问密码
        params.put("GuestKey", masterDeviceSync.getGuestKey()); //客密码
        params.put("RemarkName", deviceSync.getRemarkName()); // 备注
        params.put("KeyID", keyID); //KeyID
        params.put("IsSupport", isSupport);// 是否支持密码

        ProgressSubscriber<UpdateDevicePwdResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                updateDevicePwd(masterDeviceSync, keyID, isSupport, subscriberListener);
            }
        });

        // The map is sent as a whole, and the response goes through TYPE_ORDINARY mapping.
        Observable observable = httpService.updateDevicePwd(params)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * GET 获取广告信息
     */
    public void getAdvertiseInfo(final SubscriberListener<GetAdvertiseInfoResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<GetAdvertiseInfoResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAdvertiseInfo(subscriberListener);
            }
        });

        // Takes no arguments, and the retry repeats the same request.
        Observable observable = httpService.getAdvertiseInfo()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 账户注销
     */
    public void accountCancel(String userPwd, int reasonType, String reasonDesc, SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                accountCancel(userPwd, reasonType, reasonDesc, subscriberListener);
            }
        });
        Observable observable;
        // An empty or null userPwd selects the endpoint that takes no password. Otherwise the
        // password is MD5-hashed and sent with the reason fields.
        if (TextUtils.isEmpty(userPwd)) {
            observable = httpService.accountCancelWithNoPwd(reasonType, reasonDesc)
                    .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        } else {
            observable = httpService.accountCancel(md5.getMD5ofStr(userPwd), reasonType, reasonDesc)
                    .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        }
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 拉用户授权码
     */
    public void getWXAccessToken(String code, String appid, String secret,
                                 String grant_type, SubscriberListener<WXAccessAndRefreshToken> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<WXAccessAndRefreshToken> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXAccessToken(code, appid, secret, grant_type, subscriberListener);
            }
        });
        // The keys use the lowercase names given. The map is handed to the service as a whole,
        // with no result mapping, so the subscriber gets WXAccessAndRefreshToken as emitted.
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("secret", secret);
        map.put("code", code);
        map.put("grant_type", grant_type);

        // These requests still go through CLOUD_LINKS_SERVICE hub selection first, even though
        // their parameters are passed straight through.
        Observable observable = httpService.getWXAccessToken(map);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 拉公众号授权码
     */
    public void getWXSubscribeAccessToken(String grant_type, String appid, String secret,
                                          SubscriberListener<WXSubscribeAccessToken> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<WXSubscribeAccessToken> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXSubscribeAccessToken(grant_type, appid, secret, subscriberListener);
            }
        });
        // Three keys and no mapping. The result type is WXSubscribeAccessToken as emitted.
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", grant_type);
        map.put("appid", appid);
        map.put("secret", secret);

        Observable observable = httpService.getWXSubscribeAccessToken(map);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 微信 push 推送
     */
    public void postSubscribeToUser(String access_token, WXSubscribePostReq post,
                                    SubscriberListener<HttpWXResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<HttpWXResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                postSubscribeToUser(access_token, post, subscriberListener);
            }
        });
        // Unlike the other WX requests, this one is mapped with TYPE_ORDINARY. The post object is
        // passed as given.
        Observable observable = httpService.postSubscribeToUser(access_token, post)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 刷新用户授权码
     */
    public void refreshWXToken(String appid, String refresh_token, String grant_type,
                                 SubscriberListener<WXAccessAndRefreshToken> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<WXAccessAndRefreshToken> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                refreshWXToken(appid, refresh_token, grant_type, subscriberListener);
            }
        });
        // Keys are appid, grant_type and refresh_token. Like getWXAccessToken, it is not mapped.
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("grant_type", grant_type);
        map.put("refresh_token", refresh_token);

        Observable observable = httpService.refreshWXToken(map);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户信息
     */
    public void getWeChatUserInfo(String access_token, String openid, SubscriberListener<WeChatInfo> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<WeChatInfo> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWeChatUserInfo(access_token, openid, subscriberListener);
            }
        });
        // Only access_token and openid are sent. The subscriber receives WeChatInfo unmapped.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);

        Observable observable = httpService.getWXUserInfo(map);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取邀请码(包含有分享方式)
     */
    public void getInviteCodeByMode(String DevId, String Permission, String ShareType,
                                    final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<GetInviteCodeResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getInviteCodeByMode(DevId, Permission, ShareType, subscriberListener);
            }
        });
        // ShareType is sent alongside DevId and Permission.
        Observable observable =
                httpService.getInviteCodeByMode(DevId, Permission, ShareType)
                        .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    // 绑定手机号(包含要修改账号密码)接口
    public void bindPhoneAndInitPwd(String phoneCountryCode,String phoneNO,String newPwd,
                                    String phoneCheckCode, final SubscriberListener<HttpResult> resultListener){
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            resultListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(resultListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindPhoneAndInitPwd(phoneCountryCode, phoneNO, newPwd, phoneCheckCode, resultListener);
            }
        });

        // newPwd is MD5-hashed, while the country code, number and check code go out unchanged.
        Observable observable = httpService.bindPhoneAndInitPwd(phoneCountryCode, phoneNO, md5.getMD5ofStr(newPwd), phoneCheckCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     *  绑定邮箱(包含修改账号密码)接口
     */
    public void bindEmailAndInitPwd(String email, String newpassword, String checkCode, final SubscriberListener<HttpResult> resultListener){
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            resultListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(resultListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindEmailAndInitPwd(email, newpassword, checkCode, resultListener);
            }
        });

        // Hashes newpassword the same way as bindPhoneAndInitPwd. email and checkCode are plain.
        Observable observable = httpService.bindEmailAndInitPwd(email, md5.getMD5ofStr(newpassword), checkCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取首页banner图
     */
    public void getBannerList(final SubscriberListener<BannerListResult> listener){
        // Group 6, no retry listener, type 0 mapping, and no request parameters.
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<BannerListResult> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.getBannerList()
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 获取支持的增值服务
     */
    public void getSupportVas(final SubscriberListener<SupportVasResult> listener, String deviceId){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<SupportVasResult> subscriber = new ProgressSubscriber<>(listener);
        // The listener comes first in this signature and deviceId second, the reverse of most
        // methods.
        Observable observable = httpService.getSupportVas(deviceId)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 获取支持的AI服务
     */
    public void getSupportAI(final SubscriberListener<SupportAIResult> listener, String deviceId){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<SupportAIResult> subscriber = new ProgressSubscriber<>(listener);
        // Same shape as getSupportVas, with the same argument order, group 6 and type 0 mapping.
        Observable observable = httpService.getSupportAI(deviceId)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     * 获取用户优惠券
     */
    public void getCoupon(final SubscriberListener<CouponList> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<CouponList> subscriber = new ProgressSubscriber<>(listener);
        // Takes no arguments. It is subscribed without a retry listener.
        Observable observable = httpService.getCoupon()
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取APP启动消息公告
     */

    public void getAppNotice(String userId, final SubscriberListener<AppNoticeResult> subscriberListener) {
        // Uses DOORBELL_LINKS_SERVICE with encrept 1 and version 8, the same settings as
        // addFeedback.
        changeServiceHub(ServicePath.DOORBELL_LINKS_SERVICE,
                HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<AppNoticeResult> subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getAppNotice(userId,subscriberListener);
            }
        });

        // The language is read from the context a second time and also sent in the body, so it
        // matches the language used to pick the hub. osType is always the fixed value 2.
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("lang", HttpUtils.getLanguage(context));
        map.put("osType", 2);
        // There is no result mapping, so AppNoticeResult arrives as HttpService emits it.
        Observable observable = httpService.getAppNotice(map);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 查询抽奖配置
     */
    public void queryCardConfig(String deviceId, final SubscriberListener<VasBaseResult<Map<String,String>>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            // Listeners should branch on the code 30401002 rather than on the Throwable message,
            // which is not the same string in every method.
            listener.onError("30401002", new Throwable("HTTP_NO_SREVICE"));
            return;
        }

        ProgressSubscriber<VasBaseResult<Map<String,String>>> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.queryCardConfig(deviceId)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    public void getCloudEventList(String deviceId, long start, long end, long lastId, int size,
                                  final SubscriberListener<VasBaseResult<CloudEventListResult>> listener) {
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SREVICE"));
            return;
        }

        ProgressSubscriber<VasBaseResult<CloudEventListResult>> subscriber = new ProgressSubscriber<>(listener);
        // The keys mix snake and camel case exactly as the server expects, with device_id beside
        // startTime and endTime.
        Map<String,Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("startTime", start);
        map.put("endTime", end);
        // A lastId of 0 leaves the key out, which is how a first page is requested. For example,
        // lastId 0 sends device_id, startTime, endTime and size, while lastId 42 also sends
        // lastId=42.
        if (lastId != 0L){
            map.put("lastId", lastId);
        }
        map.put("size", size);
        Observable observable = httpService.getCloudEventList(map)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除云事件
     * @param device_id
     * @param message_id
     * @param listener
     */
    public void deleteCloudEvent(String device_id, String message_id, final SubscriberListener<HttpResult> listener) {
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<HttpResult> subscriber = new ProgressSubscriber<>(listener);
        // Sends device_id and message_id as two separate strings.
        Observable observable = httpService.deleteCloudEvent(device_id, message_id)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取云事件播放地址
     */
    public void getEventPlayUrl(String deviceId, String eventId, String timeZone,
                                final SubscriberListener<VasBaseResult<String>> listener) {
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<VasBaseResult<String>> subscriber = new ProgressSubscriber<>(listener);
        // eventId is sent under the key "alarmId", not "eventId".
        Map<String,String> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("alarmId", eventId);
        map.put("timezone", timeZone);
        Observable observable = httpService.getEventPlayUrl(map)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 领取免费的云服务套餐
     */
    public void receiveFreeEventPackage(String devId, String uuid, int areaId, String lang,
                                        String timeZone, final SubscriberListener<VasBaseResult> listener){
        // Both language values are sent: the caller's lang and lang0 from the context. lang0 and
        // appVersion are read before the hub changes, so they come from the same context the hub
        // uses.
        String lang0 = HttpUtils.getLanguage(context);
        String appVersion = HttpUtils.getVersion(context);
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<VasBaseResult> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService
                .receiveFreeEventPackage(devId, uuid, areaId, lang, timeZone, lang0, appVersion)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取云相册皮肤
     */
    public void getCloudSkin(final SubscriberListener<VasBaseResult<Map<String,String>>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber<VasBaseResult<Map<String,String>>> subscriber = new ProgressSubscriber<>(listener);
        // Takes no parameters. The result is a string map inside VasBaseResult.
        Observable observable = httpService.getCloudSkin()
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取可查询智能侦测回放的日期
     * @param timezone
     * @param devId
     * @param listener
     */
    public void getSmartDefencePlayableDate(String timezone,
                                            String devId, SubscriberListener<VasBaseResult<List<SmartDefencePlayableResult>>> listener) {
        changeServiceHub(6, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<VasBaseResult<List<SmartDefencePlayableResult>>> subscriber = new ProgressSubscriber<>(listener);
        // Two keys, timezone and device_id, sent as a map. The order of the method's parameters
        // does not affect the request.
        Map<String,String> map = new HashMap<>();
        map.put("timezone", timezone);
        map.put("device_id", devId);
        Observable observable = httpService.getSmartDefencePlayableDate(map)
                .map(new HttpResultFunc<>(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 会员登录
     * @param phone
     * @param verCode
     * @param listener
     */
    public void chargeMobileLogin(String phone, String verCode, final SubscriberListener<ChargeHttpResult> listener) {
        // Service group 8 requests have neither retry nor result mapping, so ChargeHttpResult
        // arrives unmodified.
        changeServiceHub(8, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<ChargeHttpResult> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.chargeMobileLogin(phone, verCode);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 发送验证码接口
     * @param phone
     * @param listener
     */
    public void chargeVerifySend(String phone, final SubscriberListener<ChargeHttpResult> listener) {
        // Same group 8 pattern as chargeMobileLogin, sending only the phone string.
        changeServiceHub(8, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<ChargeHttpResult> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.chargeVerifySend(phone);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 加油包消费查询
     * @param data
     * @param listener
     */
    public void chargeRefresh(String data, final SubscriberListener<ChargeHttpResult> listener) {
        // The data string is forwarded as given, on group 8 with no mapping.
        changeServiceHub(8, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<ChargeHttpResult> subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.chargeRefresh(data);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    public void downloadScenariosFile(SubscriberListener<ResponseBody> listener) {
        // The only method that checks for a missing context. If initContext has not run, it
        // returns without calling the listener.
        if (context == null) {
            return;
        }
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context),
                0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber<ResponseBody> subscriber = new ProgressSubscriber<>(listener);
        // Returns the raw ResponseBody to the subscriber. Reading and closing it is up to whatever
        // the listener does with it.
        Observable observable = httpService.downloadScenariosFile();
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Holder class for the single instance. The JVM initialises it once, on first access from
     * getInstance, so the instance is created lazily and shared by every caller.
     */
    private static class HttpMethodsHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

}
