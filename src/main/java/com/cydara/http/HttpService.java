/*
 * Declares the app's remote HTTP calls as a Retrofit service interface, which Retrofit turns into
 * a working client when a Retrofit instance with an RxJava 2 call adapter creates it. Each method
 * binds a path and HTTP verb to its arguments, sent as query parameters, form fields, a multipart
 * part, a JSON body or headers, and Gson-style converters turn each response into the declared
 * entity type. Each returned Observable is cold: no request leaves until it is subscribed, and
 * each new subscription sends the request again. Some methods also send a fixed url_name header
 * (phoneCode, wx or charge), which Retrofit passes on like any other header.
 */
package com.cydara.http;

import com.google.gson.JsonObject;
import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppNoticeResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.ChargeHttpResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.CloudEventListResult;
import com.cydara.entity.CouponList;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.ExpiringServiceDetail;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginGResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.PhoneCodeResult;
import com.cydara.entity.SmartDefencePlayableResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HttpService {
    /**
     * banner轮播
     *
     * @return
     */
    @GET("vas/ja/v2/vas/banner/getBannerList")
    Observable<BannerListResult> getBannerList();

    /**
     * 获取设备来访信息
     **/
    @POST("Relationship/GetGuestInfo.ashx")
    Observable<GetVisitorInformationResult> getVisitorInformation(
            @Query("DeviceID") String deviceID, @Query("GuestAccount") String guestAccount);

    /**
     * 获取共享设备列表
     *
     * @param accessToken 账号
     * @return
     */
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String accessToken);

    /**
     * 修改共享设备昵称
     *
     * @return
     */
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(
            @Query("Account") String Account, @Query("DevID") String DevID, @Query("NickName") String NickName);

    /**
     * 修改用户昵称
     *
     * @return
     */
    @POST("Users/ModifyNickname.ashx")
    Observable<HttpResult> modifyUserNickname(@Query("NickName") String NickName);

    /**
     * 删除共享账户
     *
     * @return
     */
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(
            @Query("Account") String Account, @Query("DevID") String DevID, @Query("BindAccount") String BindAccount);

    /**
     * 设置共享账户
     *
     * @return
     */
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(
            @Query("Account") String Account, @Query("DevID") String DevID, @Query("BindAccount") String BindAccount,
            @Query("Level") String Level, @Query("NickName") String NickName);

    /**
     * 修改来访昵称
     *
     * @return
     */
    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Observable<HttpResult> modifyVisitorRemarkName(
            @Query("DeviceID") String deviceID,
            @Query("GuestID") String guestID,
            @Query("RemarkName") String remarkName);

    /**
     * 删除来访用户
     *
     * @return
     */
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(
            @Query("DeviceID") String deviceID, @Query("GuestID") String guestID);

    /**
     * 获取来访者列表
     *
     * @return
     */
    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(
            @Query("DeviceID") String deviceID);

    /**
     * 删除主账户绑定信息
     *
     * @return
     */
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(
            @Query("DeviceID") String deviceID, @Query("PackageOption") String PackageOption);

    /**
     * 更新设备绑定信息
     *
     * @param map
     * @return
     */
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> map);


    /**
     * 版本更新接口
     *
     * @return
     */
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    /**
     * 云配cache
     *
     * @param DeviceID
     * @param WifiInfo
     * @return
     */
    @POST("Relationship/cacheNetwork.ashx")
    Observable<HttpResult> cacheNetwork(
            @Query("DeviceID") String DeviceID, @Query("WifiInfo") String WifiInfo);

    /**
     * 获取验证码
     *
     * @param CountryCode
     * @param PhoneNO
     * @return
     */
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(
            @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);

    /**
     * 获取验证码 业务服务器
     *
     * @return
     */
    @Headers("url_name:phoneCode")   // 添加header
    @POST("account/v3/msg/mobile")
    Observable<PhoneCodeResult> getPhoneCodeNew(@Body JsonObject jsonObject);

    /**
     * 校验手机验证码-
     *
     * @param CountryCode
     * @param PhoneNO
     * @param VerifyCode
     * @return
     */
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(
            @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO, @Query("VerifyCode") String VerifyCode);

    /**
     * 获取app公告
     *
     * @return
     */
    @GET("api/notice/getPubNotice")
    Observable<AppNoticeResult> getAppNotice(@QueryMap Map<String, Object> map);

    /**
     * 查询手机号对应的帐号
     *
     * @param CountryCode
     * @param PhoneNO
     * @return
     */
    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(
            @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);

    /**
     * 校验账号验证码(针对未登录接口)
     *
     * @param ID
     * @param VKey
     * @param CountryCode
     * @param PhoneNO
     * @param PhoneVerifyCode
     * @return
     */
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(
            @Query("ID") String ID, @Query("VKey") String VKey,
            @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
            @Query("PhoneVerifyCode") String PhoneVerifyCode);

    /**
     * 重置密码(针对未登录用户)
     *
     * @param ID
     * @param VKey
     * @param NewPwd
     * @param ReNewPwd
     * @return
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(
            @Query("ID") String ID, @Query("VKey") String VKey,
            @Query("NewPwd") String NewPwd, @Query("ReNewPwd") String ReNewPwd);

    /**
     * 退出登录
     *
     * @return
     */
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    /**
     * 校验邮箱号码或用户名
     *
     * @param Account
     * @return
     */
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String Account);

    /**
     * 修改登录密码
     *
     * @param OldPwd
     * @param Pwd
     * @param RePwd
     * @return
     */
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(
            @Query("OldPwd") String OldPwd, @Query("Pwd") String Pwd,
            @Query("RePwd") String RePwd);

    /**
     * 上传图片接口
     */
    @Multipart
    @POST("res/pic/upload")
    Observable<UploadPictureResult> uploadImage(
            @Query("ftag") String ftag, @Part MultipartBody.Part file);

    /**
     * 获取报警信息
     *
     * @param Option
     * @return
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(
            @Query("PageSize") String PageSize, @Query("Option") String Option);

    /**
     * 第三方登录获取UnionID
     *
     * @param Option
     * @return
     */
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(
            @Query("Option") String Option,
            @Query("PlatformType") String PlatformType,
            @Query("UnionID") String UnionID,
            @Query("Sign") String Sign,
            @Query("User") String User,
            @Query("UserPwd") String userpwd,
            @Query("StoreID") String StoreID,
            @Query("SessionID2") String SessionID2,
            @Query("NickName") String NickName,
            @Query("AnonymousId") String anonymousId);


    /**
     * 绑定第三方REGID
     *
     * @param isInland
     * @param GeTuiID
     * @param MeiZuID
     * @param AliID
     * @param isDebug
     * @param Brand
     * @param XingeID
     * @param XingeVip
     * @param JgID
     * @param GoogleID
     * @return
     */
    @POST("Users/UploadPushParam.ashx")
    Observable<HttpResult> bindThirdPush(
            @Query("isInland") String isInland,
            @Query("GeTuiID") String GeTuiID,
            @Query("MeiZuID") String MeiZuID,
            @Query("AliID") String AliID,
            @Query("isDebug") String isDebug,
            @Query("Brand") String Brand,
            @Query("XingeID") String XingeID,
            @Query("XingeVip") String XingeVip,
            @Query("JgID") String JgID,
            @Query("GoogleID") String GoogleID);

    /**
     * 邮箱/手机注册校验接口
     *
     * @return
     */
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(
            @Query("VersionFlag") String VersionFlag,
            @Query("Email") String Email,
            @Query("CountryCode") String CountryCode,
            @Query("PhoneNO") String PhoneNO,
            @Query("Pwd") String Pwd,
            @Query("RePwd") String RePwd,
            @Query("VerifyCode") String VerifyCode,
            @Query("IgnoreSafeWarning") String IgnoreSafeWarning,
            @Query("IsValidMail") String IsValidMail,
            @Query("MailCode") String MailCode,
            @Query("AnonymousId") String anonymousId);


    /**
     * 绑定邮箱手机，初始化登录密码
     *
     * @return
     */
    @POST("Users/WX/BindMobile")
    Observable<HttpResult> bindPhoneAndInitPwd(
            @Query("CountryCode") String CountryCode,
            @Query("PhoneNO") String PhoneNO,
            @Query("Pwd") String Pwd,
            @Query("ValidCode") String ValidCode);

    /**
     * Email counterpart of bindPhoneAndInitPwd: it sends the address, the new password and the
     * validation code as query parameters to the sibling Users/WX path, which, like that one, has
     * no .ashx suffix. If ValidCode is null it is dropped from the query rather than sent empty,
     * so the server sees no code at all. The reply is the plain HttpResult, so a caller learns
     * only whether the bind succeeded, not any new account data.
     */
    @POST("Users/WX/BindEmail")
    Observable<HttpResult> bindEmailAndInitPwd(
            @Query("Email") String Email,
            @Query("Pwd") String Pwd,
            @Query("ValidCode") String ValidCode);

    /**
     * 检验email或者电话的验证码
     *
     * @return
     */
    @POST("Users/MailCodeCheck.ashx")
    Observable<HttpResult> checkEmailVerCode(
            @Query("UserPwd") String UserPwd,
            @Query("Email") String Email,
            @Query("MailCode") String MailCode);

    /**
     * 发送Email验证码
     *
     * @return
     */
    @POST("Users/SendMail.ashx")
    Observable<HttpResult> sendEmailVercode(
            @Query("Email") String Email,
            @Query("SendType") String SendType);


    /**
     * 安全设置——获取帐号
     *
     * @return
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(
            @Query("Opion") String Opion
    );


    /**
     * 设置QQ、微信号码
     *
     * @return
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(
            @Query("Opion") String Opion,
            @Query("Email") String Email,
            @Query("CountryCode") String CountryCode,
            @Query("PhoneNO") String PhoneNO,
            @Query("UserPwd") String UserPwd,
            @Query("BindFlag") String BindFlag,
            @Query("PhoneCheckCode") String PhoneCheckCode,
            @Query("IsValidMail") String IsValidMail,
            @Query("MailCode") String MailCode
    );

    /**
     * 设置微信的时候获取A
     *
     * @return
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(@QueryMap Map<String, String> map);

    /**
     * 根据用户名或邮箱查询手机号码及发送手机验证码
     *
     * @param Email
     * @return
     */
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(
            @Query("Email") String Email
    );


    /**
     * 获取微信openid unionId和用户token等信息
     * {
     * "access_token":"ACCESS_TOKEN",
     * "expires_in":7200,
     * "refresh_token":"REFRESH_TOKEN",
     * "openid":"OPENID",
     * "scope":"SCOPE",
     * "unionid":UNIONID
     * }
     *
     * @param params
     * @return
     */
    @GET("sns/oauth2/access_token")
    @Headers("url_name:wx")   // 添加header
    Observable<WXAccessAndRefreshToken> getWXAccessToken(@QueryMap Map<String, String> params);

    /**
     * Uses the same wx header and the same WXAccessAndRefreshToken type as getWXAccessToken above,
     * so the JSON shape shown there, with access_token, expires_in, refresh_token, openid, scope
     * and unionid, is what this call parses too. Every entry in params becomes a query parameter,
     * and a null key or value makes Retrofit throw before any request is sent. The caller must put
     * in the map every parameter the refresh grant needs, since none is added here.
     */
    @GET("sns/oauth2/refresh_token")
    @Headers("url_name:wx")   // 添加header
    Observable<WXAccessAndRefreshToken> refreshWXToken(@QueryMap Map<String, String> params);


    /**
     * 设置默认的玩家密码
     *
     * @return
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(
            @Query("Password") String Password
    );

    /**
     * 上传设备地理位置信息
     *
     * @return
     */
    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(
            @Query("PositionInfo") String PositionInfo
    );

    /**
     * 添加设备
     */
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> map);

    /**
     * 加载设备信息
     */
    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> map);

    /**
     * 删除设备信息
     */
    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> map);

    /**
     * 修改设备信息
     */
    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> map);


    /**
     * 第三方登录国内版
     *
     * @param Option
     * @return
     */
    @POST("Users/v2/home/thirdLogin")
    Observable<ThirdPartyLoginResult> thirdLoginHome(
            @Query("Option") String Option,
            @Query("PlatformType") String PlatformType,
            @Query("ThirdCode") String ThirdCode,
            @Query("User") String User,
            @Query("UserPwd") String userpwd,
            @Query("SessionID2") String SessionID2,
            @Query("TimeZone") String TimeZone,
            @Query("AnonymousId") String anonymousId);


    /**
     * 第三方登录海外版
     *
     * @param Option
     * @return
     */
    @POST("Users/v2/abroad/thirdLogin")
    Observable<ThirdPartyLoginResult> thirdLoginAbroad(
            @Query("Option") String Option,
            @Query("PlatformType") String PlatformType,
            @Query("AccessToken") String AccessToken,
            @Query("User") String User,
            @Query("UserPwd") String userpwd,
            @Query("SessionID2") String SessionID2,
            @Query("TimeZone") String TimeZone,
            @Query("AnonymousId") String anonymousId);


    /**
     * 登录
     *
     * @return
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginGResult> login(
            @Query("User") String User,
            @Query("Pwd") String Pwd,
            @Query("VersionFlag") String VersionFlag,
            @Query("SessionID2") String SessionID2,
            @Query("AnonymousId") String anonymousId);

    /**
     * 登录
     *
     * @return
     */

    @POST("Users/LoginCheck.ashx")
    Observable<LoginGResult> login(
            @Query("AppVersion") String AppVersion,
            @Query("AppOS") String AppOS,
            @Query("AppName") String AppName,
            @Query("Language") String Language,
            @Query("User") String User,
            @Query("Pwd") String Pwd,
            @Query("VersionFlag") String VersionFlag,
            @Query("DomainList") String DomainList);

    /**
     * 绑定的时候发现设备信息有变动，需要重新修改，并刷新设备版本号，设置版本信息
     *
     * @param deviceInfo JSON串 KFB_ControlDevInfo
     * @return
     */
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(
            @Query("DeviceInfo") String deviceInfo);

    /**
     * 保存商家id
     *
     * @return
     */
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String storeId);

    /**
     * 获取国家码
     *
     * @return
     */
    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    /**
     * 通知服务器设置设备密码
     *
     * @return
     */
    @POST("/Relationship/extranet/setPwd")
    Observable<HttpResult> serverNotifySetPwd(@QueryMap Map<String, String> map);

    /**
     * 绑定阿里云推送token
     *
     * @param fuserid
     * @param isDebug
     * @return
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(
            @Query("deviceToken") String deviceToken,
            @Query("fuserid") String fuserid,
            @Query("isDebug") String isDebug
    );

    /**
     * 解绑定阿里云推送token
     *
     * @return
     */
    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();


    /**
     * 获取系统消息
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(
            @Query("StoreID") String storeID,
            @Query("Index") String Index,
            @Query("Option") String Option,
            @Query("PageSize") String PageSize
    );

    /**
     * Same endpoint and response as getSystemMessageByMsgId but without an Index query. Calling
     * the other method with a null Index puts exactly the same parameters on the wire, because
     * Retrofit drops null query values. For example, StoreID "5", Option "1" and PageSize "20"
     * give ?StoreID=5&Option=1&PageSize=20 from either method.
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(
            @Query("StoreID") String storeID,
            @Query("Option") String Option,
            @Query("PageSize") String PageSize
    );

    /**
     * 查询用户下所有绑定应用 及 应用分享者
     */
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(
            @Query("Account") String Account,
            @Query("DevID") String devID
    );

    /**
     * 开启设备权限管理
     */
    @POST("Relationship/OpenAuthority.ashx")
    Observable<HttpResult> openDeviceAuthorityManagement(@Query("DeviceID") int deviceID);

    /**
     * 设置设备离线推送
     */
    @POST("Relationship/SetDevOffinePush.ashx")
    Observable<DevOfflinePushSetResult> setDevOfflinePush(@Query("DeviceID") int deviceID, @Query("Type") int type);

    /**
     * 下载场景配置文件
     */
    @GET("/user/device/addapplication/scenarios.json")
    Observable<ResponseBody> downloadScenariosFile();

    /**
     * 取消分享
     */
    @POST("Relationship/CancelShare.ashx")
    Observable<HttpResult> cancelShare(
            @Query("DeviceID") String deviceID,
            @Query("GuestID") String guestID
    );

    /**
     * 获取app配置提示消息
     */
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String sellerID);

    /**
     * 取消接受推送
     * @return
     */
    @POST("Relationship/CancelReceivePush.ashx")
    Observable<HttpResult> cancelReceivePush(@Query("DeviceID") String deviceID);

    /**
     * 入网唤醒锁定设备绑定关系接口
     * @return
     */
    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String deviceID);

    /**
     * get获取设备升级信息
     * @param VersionList json string [ListVersion]
     * @return
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String VersionList);

    /**
     * get获取设备管理员和管理密码
     * @param DeviceID
     * @return
     */
    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String DeviceID);

    /**
     * get设置设备管理员和管理密码
     * @param map
     * @return
     */
    @POST("/Relationship/SwitchOwner.ashx")
    Observable<UpdateDevicePwdResult> updateDevicePwd(@QueryMap Map<String, Object> map);

    /**
     * 获取微信用户信息
     * @param params
     * @return
     */
    @GET("sns/userinfo")
    @Headers("url_name:wx")   // 添加header
    Observable<WeChatInfo> getWXUserInfo(@QueryMap Map<String, String> params);

    /**
     * post获得邀请链接
     *
     * @return
     */
    @POST("Relationship/GetShareLink.ashx")
    @Deprecated
    Observable<GetInviteCodeResult> getInviteCode(
            @Query("DeviceID") String DeviceID,
            @Query("Permission") String Permission
    );

    /**
     * post获得广告信息
     * @return
     */
    @POST("/appinfo/BootDiagram/IsShow.ashx")
    Observable<GetAdvertiseInfoResult> getAdvertiseInfo();

    /**
     * post获得mall商城地址
     * @param StoreID
     * @return
     */
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String StoreID);

    /**
     * 获取报警记录列表
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(
            @Query("MsgIndex") String MsgIndex,
            @Query("PageSize") String PageSize,
            @Query("Option") String Option
    );

    /**
     * post获得邀请链接
     *
     * @return
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(
            @Query("DeviceID") String DeviceID,
            @Query("Permission") String Permission,
            @Query("GuestID") String GuestID,
            @Query("GuestRemark") String GuestRemark,
            @Query("AppendMsg") String AppendMsg,
            @Query(value = "Extension", encoded = true) String Extension,//Uri编码
            @Query("FixedPermission") String FixedPermission
    );

    /**
     * post获得自模式邀请模式，即重发邀请链接
     *
     * @return
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCodeByMode(
            @Query("DeviceID") String DeviceID,
            @Query("Permission") String Permission,
            @Query("FixedPermission") String FixedPermission

    );

    /**
     * Looks up a shared device by its invite code. ModifyTime goes along as a second query
     * parameter, and passing null leaves it off the request, so only InviteCode is sent. The
     * GetSharedDeviceInfoResult reply is decoded by the same converter as the other typed replies.
     */
    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String InviteCode, @Query("ModifyTime") String ModifyTime);

    /**
     * 绑定模板消息openID,Wx子账号
     *
     * @param
     * @return
     */
    @Headers("url_name:wx")
    @POST("cgi-bin/message/template/subscribe")
    Observable<HttpResult> postSubscribeToUser(@Query("access_token") String access_token,
                                               @Body WXSubscribePostReq body);

    /**
     * 认证微信公有access_token
     */
    @GET("cgi-bin/token")
    @Headers("url_name:wx")
    Observable<WXSubscribeAccessToken> getWXSubscribeAccessToken(@QueryMap Map<String, String> map);

    /**
     * 上报监控事件
     *
     * @return
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(
            @Query("device_id") String deviceID,
            @Query("notice_type") String notice_type,
            @Query("message") String message,
            @Query("n_timestamp") String timeStamp
    );


    /**
     * 查询设备绑定状态
     */
    @POST("/Relationship/V2/GetBindedStatus.ashx")
    Observable<DeviceBindedStatusResult> getDeviceBindedStatus(
            @Query("DeviceID") String DeviceID);


    /******************************************云服务接口*******************************************/

    /**
     * 获取消息包权益
     **/
    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String deviceId,
                                                                 @Query("type") String deviceType);

    /**
     * 获取亮灰状态
     **/
    @POST("vas/ja/v1/vas/video/list")
    Observable<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String deviceId,
                                                                                 @Query("timezone") String timezone);

    /**
     * 获取云回放列表
     **/
    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String deviceId,
                                                                           @Query("date") String date,
                                                                           @Query("timezone") String timezone);

    /**
     * 设备续费信息和权限
     **/
    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String deviceId);


    /**
     * 获取设备欠费状态
     */
    @GET("vas/ja/v1/vas/service/getExpiringServiceDetail")
    Observable<VasBaseResult<ExpiringServiceDetail>> getExpiringServiceDetail(@Query("deviceId") String deviceId);


    /**
     * 获取云回放下载url
     **/
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String deviceId,
                                                             @Query("begin") String begin,
                                                             @Query("end") String end);


    /**
     * 获取智能录像可回放日期
     */
    @GET("/vas/ja/v1/vas/video/eventList")
    Observable<VasBaseResult<List<SmartDefencePlayableResult>>> getSmartDefencePlayableDate(@QueryMap Map<String, String> map);

    /**
     * 查询卡包配置
     */
    @GET("vas/ja/v2/vas/app/devconfig/query")
    Observable<VasBaseResult<Map<String, String>>> queryCardConfig(@Query("device_id") String deviceId);


    /**
     * 获取服务商皮肤配置
     */
    @GET("/vas/ja/v2/vas/skin/getSkin")
    Observable<VasBaseResult<Map<String, String>>> getCloudSkin();

    /**
     * 删除服务器云告警消息
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgitem);


    /**
     * 加载云告警消息详情
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgItem);

    /**
     * 加载云告警消息列表
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgItem,
                                                                          @Query("read") String number);

    /**
     * 清除云告警消息
     */
    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();


    /**
     * 查询设备AI支持能力
     */
    @FormUrlEncoded
    @POST("vas/ja/v2/vas/ai/getDeviceAISupportItem")
    Observable<SupportAIResult> getSupportAI(@Field("devices") String devices);


    /**
     * 查询设备智能云服务支持能力
     */

    @FormUrlEncoded
    @POST("vas/ja/v2/vas/device/support")
    Observable<SupportVasResult> getSupportVas(@Field("devices") String devices);


    /**
     * 获取用户优惠券列表
     */
    @POST("vas/ja/v2/vas/coupon/list/user")
    Observable<CouponList> getCoupon();

    /**
     * 获取用户免费绑定体验优惠券
     * appPackageName 为appStore的包
     */
    @POST("/vas/ja/v2/vas/coupon/receiveFirstBindCoupon")
    Observable<VasBaseResult> receiveFreeEventPackage(@Query("device_id") String deviceId,
                                                      @Query("timezone") String timezone,
                                                      @Query("osType") int osType,
                                                      @Query("appPackageName") String appPackageName,
                                                      @Query("promotionSource") String promotionSource,
                                                      @Query("language") String language,
                                                      @Query("appVersion") String appVersion
    );


    /**
     * 获取 云事件列表
     *
     */
    @GET("vas/ja/v2/vas/app/event/list")
    Observable<VasBaseResult<CloudEventListResult>> getCloudEventList(@QueryMap Map<String, Object> map);

    /**
     * 获取 云事件回放地址
     *
     */
    @GET("/vas/ja/v2/vas/app/event/play")
    Observable<VasBaseResult<String>> getEventPlayUrl(@QueryMap Map<String, String> map);

    /**
     * 删除云告警消息（一条或者多条）
     *
     */
    @POST("/vas/ja/v2/vas/app/event/delete")
    Observable<HttpResult> deleteCloudEvent(@Query("device_id") String deviceId,
                                            @Query("ids") String ids
    );


    /*****************************************充值******************************************/

    @FormUrlEncoded
    @Headers("url_name:charge")
    @POST("/v2/app/auth/mobile-login")
    Observable<ChargeHttpResult> chargeMobileLogin(
            @Field("mobile") String mobile,
            @Field("code") String code);

    /**
     * The token argument becomes the Authorization header exactly as given, so any scheme prefix
     * the server expects must already be part of the string. The fixed url_name:charge header and
     * this dynamic header are both sent. A null token leaves Authorization off entirely. The
     * leading slash makes the path resolve from the host root, so /v2/auth/refresh is not prefixed
     * by the base URL's path.
     */
    @Headers("url_name:charge")
    @GET("/v2/auth/refresh")
    Observable<ChargeHttpResult> chargeRefresh(@Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("url_name:charge")
    @POST("/v2/verify/send")
    Observable<ChargeHttpResult> chargeVerifySend(@Field("mobile") String mobile);


    /**
     * 删除用户中心帐号
     *
     * @return
     */
    @POST("/appinfo/account/cancel")
    Observable<HttpResult> accountCancel(
            @Query("Pwd") String Pwd, @Query("ReasonType") int ReasonType, @Query("ReasonDesc") String ReasonDesc);

    /**
     * 无密码注销用户中心帐号
     *
     * @return
     */
    @POST("/appinfo/account/cancel")
    Observable<HttpResult> accountCancelWithNoPwd(
            @Query("ReasonType") int ReasonType, @Query("ReasonDesc") String ReasonDesc);

    /**
     * 投诉建议接口
     *
     * @param sessionid  会话id
     * @param email      邮箱
     * @param content    投诉内容
     * @param url        图片连接
     * @param type       投诉类型
     * @param appVersion app版本
     * @param userId     用户id
     * @param phoneType  手机品牌
     * @return
     */
    @POST("api/feedback/addFeedback")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionid, @Query("email") String email, @Query("content") String content,
                                               @Query("url") String url, @Query("type") String type, @Query("appVersion") String appVersion,
                                               @Query("userId") String userId, @Query("phoneType") String phoneType);


    /**
     * 修改权限
     *
     * @param deviceID
     * @param guestID
     * @param permission
     * @return
     */
    @POST("Relationship/ModifyPermission.ashx")
    Observable<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String deviceID, @Query("GuestID") String guestID, @Query("Permission") String permission);

}
