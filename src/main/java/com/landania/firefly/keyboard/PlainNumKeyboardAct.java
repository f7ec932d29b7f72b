/*
 * Shows a digits-only keypad whose keys feed a PlainNumEditText, with the length limit and
 * starting text taken from the launching intent. Confirm passes the field's text as shown to the
 * static OnKeyboardConfirm callback and closes the screen; cancel closes without calling it.
 * Holding delete starts PlainNumDelRunnable through startDelThread; the loop reposts on mHandler
 * every 100 ms and ends when the finger lifts or the field empties. isDelRun lets start and stop
 * be called repeatedly without queuing or removing twice.
 */
package com.landania.firefly.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.landania.firefly.resource.ResourceManager;

/**
 * 无小数点的纯数字键盘
 */
public class PlainNumKeyboardAct extends Activity implements View.OnClickListener {

    private static final String tag = "PlainNumKeyboard";

    private ResourceManager mResource;
    PlainNumEditText editText;
    /**
     * Filled from the 'lengthLimit' intent extra in init, 30 if absent, and handed to the field.
     */
    private int lengthLimit;
    private Button btn_zero;
    private Button btn_one;
    private Button btn_two;
    private Button btn_three;
    private Button btn_four;
    private Button btn_five;
    private Button btn_six;
    private Button btn_seven;
    private Button btn_eight;
    private Button btn_nine;
    private Button btn_del;
    private Button btn_confirm;
    private Button btn_cancel;

    /**
     * Static and shared by every instance; it stays set after this screen finishes.
     */
    private static OnKeyboardConfirm onKeyboardConfirm = null;
    /**
     * 循环删除是否运行标志
     */
    boolean isDelRun = false;

    /**
     * 删除input循环发送器
     */
    Handler mHandler = new Handler();
    /**
     * 删除input循环线程
     */
    Runnable DelThread = new PlainNumDelRunnable(PlainNumKeyboardAct.this);

    /**
     * 确认按钮 回调输入内容并关闭键盘
     */
    private void confirm() {
        try {
            if (onKeyboardConfirm != null) {
                // The callback receives the displayed text directly, with no reformatting.
                onKeyboardConfirm.confirm(editText.getText().toString());
            }
        } catch (Exception e) {
            Log.e(tag, e.toString() + " PlainNumKeyboardAct.confirm() error!", e);
        } finally {
            // finish runs in finally, so the keyboard closes even when the callback throws.
            finish();
        }
    }

    /**
     * 初始化界面一些组件
     */
    private void init() {
        lengthLimit = getIntent().getIntExtra("lengthLimit", 30);
        // 完全不透明( 255 )、 完全透明( 0 )
        LinearLayout panel = (LinearLayout) findViewById(mResource.getId("top_panel"));
        // 140 of 255 leaves the panel background about 55% opaque.
        panel.getBackground().setAlpha(140);

        editText = (PlainNumEditText) findViewById(mResource.getId("digitalText"));
        // The limit must be set before inputString, or the 'text' extra would be checked against
        // the field's default of 30.
        editText.setLengthLimit(lengthLimit);
        // inputString leaves the field unchanged for null, empty or over-limit text, and it does
        // not strip non-digits from this text.
        editText.inputString(getIntent().getStringExtra("text"));
        editText.setBackgroundResource(mResource.getDrawableId("fw_keyboard_edittext_bg"));

        btn_zero = (Button) findViewById(mResource.getId("btn_zero"));
        btn_zero.setOnClickListener(this);
        btn_one = (Button) findViewById(mResource.getId("btn_one"));
        btn_one.setOnClickListener(this);
        btn_two = (Button) findViewById(mResource.getId("btn_two"));
        btn_two.setOnClickListener(this);
        btn_three = (Button) findViewById(mResource.getId("btn_three"));
        btn_three.setOnClickListener(this);
        btn_four = (Button) findViewById(mResource.getId("btn_four"));
        btn_four.setOnClickListener(this);
        btn_five = (Button) findViewById(mResource.getId("btn_five"));
        btn_five.setOnClickListener(this);
        btn_six = (Button) findViewById(mResource.getId("btn_six"));
        btn_six.setOnClickListener(this);
        btn_seven = (Button) findViewById(mResource.getId("btn_seven"));
        btn_seven.setOnClickListener(this);
        btn_eight = (Button) findViewById(mResource.getId("btn_eight"));
        btn_eight.setOnClickListener(this);
        btn_nine = (Button) findViewById(mResource.getId("btn_nine"));
        btn_nine.setOnClickListener(this);
        btn_del = (Button) findViewById(mResource.getId("btn_del"));
        btn_del.setOnClickListener(this);
        // Returning true consumes the long press, so no extra single-character click fires on
        // release.
        btn_del.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 开启删除线程框
                startDelThread();
                return true;
            }
        });
        btn_del.setOnTouchListener(new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting the finger ends a held delete; after a plain tap isDelRun is false and
                // nothing happens.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isDelRun) {
                        // 关闭删除线程框
                        stopDelThread();
                    }
                }
                // Returning false lets the button keep producing its click and long-click events.
                return false;
            }
        });
        btn_confirm = (Button) findViewById(mResource.getId("btn_confirm"));
        btn_confirm.setOnClickListener(this);
        btn_cancel = (Button) findViewById(mResource.getId("btn_cancel"));
        btn_cancel.setOnClickListener(this);
    }

    public static void setOnKeyboardConfirm(OnKeyboardConfirm onKeyboardConfirm) {
        PlainNumKeyboardAct.onKeyboardConfirm = onKeyboardConfirm;
    }

    /**
     * 开启循环删除
     */
    final void startDelThread() {
        // The flag blocks a second post while a loop runs; delay 0 runs the first deletion on the
        // handler's next pass.
        if (!isDelRun) {
            isDelRun = true;
            mHandler.postDelayed(DelThread, 0);
        }
    }

    /**
     * 终止循环删除
     */
    final void stopDelThread() {
        if (isDelRun) {
            // Also reached from PlainNumDelRunnable when the field empties, when nothing is
            // queued.
            mHandler.removeCallbacks(DelThread);
            isDelRun = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Button does not override equals, so each test matches the clicked view by identity.
        if (v.equals(btn_one)) {
            editText.inputString("1");
        } else if (v.equals(btn_two)) {
            editText.inputString("2");
        } else if (v.equals(btn_three)) {
            editText.inputString("3");
        } else if (v.equals(btn_four)) {
            editText.inputString("4");
        } else if (v.equals(btn_five)) {
            editText.inputString("5");
        } else if (v.equals(btn_six)) {
            editText.inputString("6");
        } else if (v.equals(btn_seven)) {
            editText.inputString("7");
        } else if (v.equals(btn_eight)) {
            editText.inputString("8");
        } else if (v.equals(btn_nine)) {
            editText.inputString("9");
        } else if (v.equals(btn_zero)) {
            editText.inputString("0");
        } else if (v.equals(btn_del)) {
            editText.inputDel();
        } else if (v.equals(btn_confirm)) {
            confirm();
        } else if (v.equals(btn_cancel)) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mResource = ResourceManager.getInstance(this.getApplicationContext());
        this.setContentView(mResource.getLayoutId("fw_widget_keyboard_plainnum"));
        // init needs the content view, since it finds the field and every button by id.
        this.init();
        // After init, the key with id btn_none gets the pressed-key drawable as its background.
        findViewById(mResource.getId("btn_none")).setBackgroundResource(
                mResource.getDrawableId("fw_right_key_pressed"));
    }
}
