/*
 * Lets the user send a feedback text and lists past feedback stored in a local database. Sending
 * posts a feedBack request. When the server answers with code 0, the sent FeedBack is saved
 * through FeedBackDbUtils and the list is reloaded from the database. Pull-to-refresh reloads the
 * list the same way. Both paths clear and refill the static datas list in place, so the adapter
 * keeps working on the same instance.
 */
package com.telromex.unialarm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.FeedBackAdapter;
import com.telromex.unialarm.db.FeedBackDbUtils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.FeedBack;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private EditText et;
    private View btnSend;
    private ListView lv;
    private SwipeRefreshLayout refresh;

    private FeedBackAdapter mAdapter;

    private FeedBack feedBack;

    /**
     * Static, so every instance of this screen shares it; onCreate assigns it, and after that it
     * is only cleared and refilled.
     */
    private static List<FeedBack> datas;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSend) {
                JSONstr jsONstr = new JSONstr();
                jsONstr.setMethod("feedBack");
                // Kept in a field so netSuccess can store this same object once the server
                // confirms it.
                feedBack = new FeedBack();
                feedBack.setAppType("2");
                try {
                    // The text is URL-encoded as UTF-8, and this encoded form is what gets sent
                    // and later saved to the database.
                    feedBack.setContent(URLEncoder.encode(et.getText().toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                feedBack.setVersion(SystemUtil.getSystemVersion());
                feedBack.setModel(SystemUtil.getSystemModel());
                jsONstr.setParams(feedBack);
                // Request tag 1 marks this call, but netSuccess below does not check the tag.
                getNetDate(ConstantUrl.HOST_NAME + "business?", jsONstr, POST, 1);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(onClickListener);
        refresh = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                List<FeedBack> find = FeedBackDbUtils.find(FeedBackActivity.this);
                datas.clear();
                datas.addAll(find);
                mAdapter.notifyDataSetChanged();
                refresh.setRefreshing(false);
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        et = (EditText) findViewById(R.id.et_send);
        datas = FeedBackDbUtils.find(this);
        mAdapter = new FeedBackAdapter(this, datas);
        lv.setAdapter(mAdapter);
        // Scrolls the list to its last entry.
        lv.setSelection(datas.size() - 1);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.wen_ti_fan_kui));
    }

    /**
     * Reads the result object from the response, maps its code to a toast message and shows that
     * message whatever the code is. The code is a string parsed as an integer, and only 0 saves
     * the feedback and refreshes the list.
     */
    @Override
    public void netSuccess(String result, int what) {
        super.netSuccess(result, what);
        JSONObject jsonObject = JSON.parseObject(result);
        String data = jsonObject.getString("result");
        Result result1 = JSON.parseObject(data, Result.class);
        String msg = (String) MyCodeUitls.getToastStr(FeedBackActivity.this, result1.getCode());

        if (Integer.valueOf(result1.getCode()) == 0) {
            // feedBack is null if no send has happened in this activity.
            if (feedBack != null) {
                FeedBackDbUtils.intert(FeedBackActivity.this, feedBack);
                update();
            }
        }
        Toast(msg);

    }

    /**
     * Reloads into the shared list instead of replacing it, so the adapter built in onCreate sees
     * the change.
     */
    private void update() {
        List<FeedBack> feedBacks = FeedBackDbUtils.find(FeedBackActivity.this);
        datas.clear();
        datas.addAll(feedBacks);
        mAdapter.notifyDataSetChanged();
    }
}
