/*
 * Shows and edits the signed-in user's profile, and also handles account logout and picking a
 * cropped head image. The profile is first loaded from the local database so the screen fills at
 * once, then refreshed by a "getUserInfo" POST. Field edits come back from InputActivity, the date
 * picker and the sex wheel, and all of them change the shared bean. Only the settings button sends
 * the bean to the server with "modifyUserInfo". netSuccess tells the replies apart by the type
 * code given to getNetDate: 0 is the profile fetch, 2 is the save and 5 is the logout.
 */
package com.telromex.unialarm.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.InputActivity;
import com.telromex.unialarm.adapter.DateSexAdapter;
import com.telromex.unialarm.db.UserDateDbUtils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.bean.ModifyUserInfo;
import com.telromex.unialarm.entry.post.LogintOut;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.camera.BitmapUtil;
import com.telromex.unialarm.utils.camera.CropHandler;
import com.telromex.unialarm.utils.camera.CropHelper;
import com.telromex.unialarm.utils.camera.CropParams;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class ModifyUserInfoActivity extends BaseActivity implements CropHandler {
    private View btnNick, btnMail, btnName, btnAddress, btnLogOut, btnBorn;
    private TextView btnSetting;
    private TextView tvNick, tvPhone, tvEmail, tvAddress, tvBorn, tvName, tvAccount;
    private ImageView ivHead;
    /**
     * Profile being edited; the click handlers, onActivityResult, the wheel listener and
     * setUserDate all read or write this one object.
     */
    private ModifyUserInfo bean;

    private DatePickerDialog mDatePicker;
    private Dialog mDialog;
    private WheelView wvSex;

    private CropParams mCropParams;

    /**
     * Local head-image path kept outside the bean, so it survives when the server reply replaces
     * the bean.
     */
    private String imagePath;

    private PopupWindow popLoading;

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Puts backgroundAlpha back to 1f whenever the loading popup closes, on success or
            // failure.
            ModifyUserInfoActivity.this.backgroundAlpha(1f);
        }
    };

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: the fifth of
            // March becomes "year-3-5".
            bean.setBornDate(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            setView();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                setUserDate();
            } else if (v == btnNick) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, InputActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("title", getResources().getString(R.string.ni_cheng));
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            } else if (v == btnMail) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, InputActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("title", getResources().getString(R.string.you_xiang_di_zhi));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            } else if (v == btnAddress) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, InputActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("title", getResources().getString(R.string.di_zhi));
                intent.putExtra("type", 3);
                startActivityForResult(intent, 3);
            } else if (v == btnName) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, InputActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("title", getResources().getString(R.string.xing_ming));
                intent.putExtra("type", 4);
                startActivityForResult(intent, 4);
            } else if (v == btnBorn) {
                mDatePicker.show();
            } else if (v == btnLogOut) {
                mDialog.show();
            }  else if (v == ivHead) {
                // Enables cropping without compression, so onPhotoCropped is the path that takes
                // the result.
                mCropParams.enable = true;
                mCropParams.compress = false;
                Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                // request code of the gallery pick and crop flow
                startActivityForResult(intent, CropHelper.REQUEST_CROP);
            }
        }
    };
    /**
     * Runs from the positive button of the confirm dialog and posts "logout" with reply type 5.
     */
    public void loginOut(){
        mDialog.dismiss();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        JSONstr str = new JSONstr();
        LogintOut out = new LogintOut();
        out.setOutType("1");
        str.setParams(out);
        str.setMethod("logout");
        popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        getNetDate(ConstantUrl.HOST_NAME + "users?", str, POST, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        rootView = findViewById(R.id.root_view);
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
        tvAccount = (TextView)rootView.findViewById(R.id.tv_account);
        // Shows the stored login account above the profile fields, and only when it is non-empty.
        LoginBean loginBean = SharePreferenceData.getLoginDate(this);
        if(!TextUtils.isEmpty(loginBean.getAccount())){
            tvAccount.setText(loginBean.getAccount());
        }
        mDialog = PopWindowInstance.getAlertDialog(this, (String)getMyText(R.string.shi_fou_zhu_xiao_zhang_hao), (String)getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int i) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int i) {
                loginOut();
            }
        },0);

        btnSetting = (TextView) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        btnBorn = findViewById(R.id.btn_born);
        btnBorn.setOnClickListener(onClickListener);
        tvBorn = (TextView) findViewById(R.id.tv_born);

        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        wvSex = (WheelView) findViewById(R.id.tv_sex);
        wvSex.setViewAdapter(new DateSexAdapter(ModifyUserInfoActivity.this));
        wvSex.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stores the wheel index as a string, for example item 1 becomes "1". It changes
                // only the bean and is sent on the next save.
                bean.setSex(wvSex.getCurrentItem() + "");
            }
        });


        btnNick = findViewById(R.id.btn_nick);
        btnNick.setOnClickListener(onClickListener);

        btnMail = findViewById(R.id.btn_mail);
        btnMail.setOnClickListener(onClickListener);

        btnName = findViewById(R.id.btn_name);
        btnName.setOnClickListener(onClickListener);

        btnAddress = findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(onClickListener);

        btnLogOut = findViewById(R.id.btn_out_login);
        btnLogOut.setOnClickListener(onClickListener);

        Calendar calendar = Calendar.getInstance();
        // The picker starts on today's date, not on the saved birth date.
        mDatePicker = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(onClickListener);
        mCropParams = new CropParams(this);

        // Cached profile; when it is null, setView is skipped and the screen waits for the network
        // reply.
        bean = UserDateDbUtils.getUserDateBean(this);
        if (bean != null) {
            imagePath = bean.getImagePath();
            setView();
        }
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str = new JSONstr();
        str.setMethod("getUserInfo");
        str.setParams(new Object());
        getNetDate(ConstantUrl.HOST_NAME + "users?", str, POST, 0);
    }

    /**
     * The body is nested: the outer JSON holds a "result" string, which is parsed again into
     * Result. A code of "0" means success.
     */
    @Override
    public void netSuccess(String result0, int type) {
        super.netSuccess(result0, type);
        JSONObject object1 = JSON.parseObject(result0);

        String result = object1.getString("result");

        Result result1 = JSON.parseObject(result, Result.class);

        String str = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        if (type == 2) {
            // Save reply: the bean is written to the local database only on success, but the toast
            // with the code's message is always shown.
            if(Integer.valueOf(result1.getCode()) == 0){
                UserDateDbUtils.update(this, bean);
            }
            Toast(str);
        }
        loadPop.dismiss();
        popLoading.dismiss();
        if (Integer.valueOf(result1.getCode()) == 0) {
            if (type == 0){
                bean = JSON.parseObject(result1.getData(), ModifyUserInfo.class);
                // The server profile has no local image path, so the path kept in imagePath is
                // copied back before display and storage.
                bean.setImagePath(imagePath);
                setView();
                if(bean != null){
                    UserDateDbUtils.update(this, bean);
                }
            }else if (type == 1) {
                // Type 1 clears the stored login and closes the screen, as logout does.
                SharePreferenceData.cleanLoginDate(this);
                finish();
            }else if(type == 5){
                loadPop.dismiss();
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                if (Integer.valueOf(result1.getCode()) == 0){
                    SharePreferenceData.cleanLoginDate(this);
                    finish();
                }
            }
        }
    }

    @Override
    public void netFail(String data, int type) {
        super.netFail(data, type);
        popLoading.dismiss();
    }

    /**
     * Copies every bean field to its view. Sex is parsed as a wheel index, so it must be a numeric
     * string.
     */
    private void setView() {
        tvNick.setText(bean.getNickName());
        tvPhone.setText(bean.getPhoneNO());
        tvEmail.setText(bean.getEmail());
        tvAddress.setText(bean.getAddress());
        tvBorn.setText(bean.getBornDate());
        tvName.setText(bean.getRealName());
        if (!TextUtils.isEmpty(bean.getSex())) {
            wvSex.setCurrentItem(Integer.valueOf(bean.getSex()));
        }
        if (TextUtils.isEmpty(bean.getImagePath())) {
            ivHead.setImageResource(R.drawable.setting_phone);
        } else {
            // The head image is decoded straight from the local file, and the default drawable is
            // used when there is no path.
            Uri uri = Uri.fromFile(new File(bean.getImagePath()));
            ivHead.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yong_hu_zi_liao));
    }

    /**
     * Builds a fresh request from the bean instead of sending the bean. The image path is not
     * copied, so the head image stays local.
     */
    public void setUserDate() {
        JSONstr str = new JSONstr();
        str.setMethod("modifyUserInfo");
        ModifyUserInfo request = new ModifyUserInfo();
        request.setBornDate(bean.getBornDate());
        request.setPhoneNO(bean.getPhoneNO());
        request.setEmail(bean.getEmail());
        try {
            // Free-text fields are URL-encoded as UTF-8, while the date, phone, email, country
            // code and sex go unencoded.
            request.setAddress(encodeText(bean.getAddress()));
            request.setCountryCode(bean.getCountryCode());
            request.setNickName(encodeText(bean.getNickName()));
            request.setRealName(encodeText(bean.getRealName()));
            request.setSex(bean.getSex());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        str.setParams(request);
        // Reply type 2 decides in netSuccess whether the bean is also saved locally.
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        getNetDate(ConstantUrl.HOST_NAME + "users?", str, POST, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop helper gets every result first, so crop requests are handled before the
        // input-field switch runs.
        CropHelper.handleResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The edited text comes back in the "data" extra. Request codes other than 1 to 5
            // change no field but still refresh the views.
            String value = data.getStringExtra("data");
            switch (requestCode) {
                case 1:
                    bean.setEmail(value);
                    break;
                case 2:
                    bean.setNickName(value);
                    break;
                case 3:
                    bean.setAddress(value);
                    break;
                case 4:
                    bean.setRealName(value);
                    break;
                case 5:
                    bean.setPhoneNO(value);
                    break;
            }
            setView();
        }
    }
    /**
     * Null passes through unchanged; otherwise spaces become '+', so "a b" is sent as "a+b".
     */
    private static String encodeText(String text) throws UnsupportedEncodingException {
        return text == null ? null : URLEncoder.encode(text, "utf-8");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading popup before the activity's window goes away.
        if (popLoading != null && popLoading.isShowing()) {
            popLoading.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Acts only in the uncompressed mode chosen on click. The image shows at once, but the new
        // path reaches the database only after a later successful save or fetch.
        if (!mCropParams.compress){
            ivHead.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
            imagePath = uri.getPath();
            bean.setImagePath(uri.getPath());
        }
    }

    @Override
    public void onCompressed(Uri uri) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {

    }
}
