/*
 * Lets the user share a device with another account. The device arrives as a serialized extra, and
 * its name pre-fills an editable name field; the target account name is typed in. On confirm both
 * fields must be non-empty, and then a shareDevice request is posted to the devices endpoint. The
 * server's result code is shown as a toast, and a zero code closes the screen. When the launching
 * intent's type is 1, a spinner of share types is shown, and its selected position is sent as the
 * share right.
 */
package com.telromex.unialarm.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceShare;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareOptionActivity extends BaseActivity {

    /**
     * Device passed in under the "data" extra; its id identifies what is shared, and its name
     * seeds the name field.
     */
    private DeviceBean bean;
    private EditText etShareName;
    private EditText etShareObject;
    private Spinner sp;
    /**
     * Spinner position of the chosen share type, sent as the share right; it stays 0 until a
     * selection is reported.
     */
    private int checkIndex;
    private int type;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        bean = (DeviceBean) getIntent().getSerializableExtra("data");
        // A missing extra yields 0, which leaves the spinner's visibility as the layout defines
        // it.
        type = getIntent().getIntExtra("type", 0);
        sp = (Spinner) findViewById(R.id.sp);
        if (type == 1) {
            sp.setVisibility(View.VISIBLE);
        }
        String items[] = getResources().getStringArray(R.array.share_type);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.item_sp, items);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        sp.setAdapter(arrayAdapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                checkIndex = position;
            }

            @Override
            public void onNothingSelected (AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void iniTitle () {
        super.iniTitle();
        etShareName = (EditText) findViewById(R.id.et_device_name);
        etShareObject = (EditText) findViewById(R.id.et_share_object);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.fen_xiang_she_bei));
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(onClickListener);
        etShareName.setText(bean.getDeviceName());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSure) {
                String name = etShareName.getText().toString();
                String obj = etShareObject.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast(getMyText(R.string.she_bei_ming_cheng_bu_neng_wei_kong));
                } else if (TextUtils.isEmpty(obj)) {
                    Toast(getMyText(R.string.fen_xiang_dui_xiang_bu_neng_wei_kong));
                } else
                    shareDevice(name, obj);
            }
        }
    };
    private View btnSure;

    private void shareDevice (String name, String obj) {
        JSONstr jsOnStr = new JSONstr();
        jsOnStr.setMethod("shareDevice");
        DeviceShare deviceShare = new DeviceShare();
        deviceShare.setDeviceId(bean.getDeviceId());

        try {
            // Only the device name is URL-encoded as UTF-8; the target user name goes out as
            // typed. For example, a name with a space is sent with "+" in its place.
            deviceShare.setDeviceName(URLEncoder.encode(name, "utf-8"));
            deviceShare.setShareRight(String.valueOf(checkIndex));
            deviceShare.setUserName(obj);
            jsOnStr.setParams(deviceShare);
            // Request code 0; the reply comes back through netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOnStr, POST, 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netSuccess (String result, int requestCode) {
        super.netSuccess(result, requestCode);
        // The reply's "result" member is itself parsed into a Result, whose code chooses the toast
        // text. Only code 0 closes the screen, so a failure keeps the entered values for another
        // try.
        JSONObject jsonObject = JSON.parseObject(result);
        String js = jsonObject.getString("result");
        Result r = JSON.parseObject(js, Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, r.getCode()));
        if (Integer.valueOf(r.getCode()) == 0) {
            finish();
        }
    }

}
