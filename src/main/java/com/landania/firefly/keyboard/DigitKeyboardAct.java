/*
 * Shows an amount keypad over a semi-transparent panel and feeds each key into a DigitEditText.
 * Confirm hands the field's unformatted text to a static OnKeyboardConfirm and closes the screen,
 * and cancel just closes it. A long press on delete starts DigitDelRunnable through
 * startDelThread, which reposts on mHandler every 100 ms until the finger lifts or the field
 * empties. The callback must be set through setOnKeyboardConfirm before confirm is pressed.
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
 * 部分数字键盘界面，主要用于金额输入
 */
public class DigitKeyboardAct extends Activity implements View.OnClickListener {

    private static final String tag = "DigitKeyboardAct";

    DigitEditText editText;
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
    private Button btn_point;
    private Button btn_del;
    private Button btn_confirm;
    private Button btn_cancel;

    /**
     * Static, so every instance shares it; it stays set after this screen finishes and changes
     * only with another setOnKeyboardConfirm call.
     */
    private static OnKeyboardConfirm onKeyboardConfirm = null;
    private ResourceManager mResource;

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
    Runnable DelThread = new DigitDelRunnable(DigitKeyboardAct.this);

    /**
     * 确认按钮 回调输入内容并关闭键盘
     */
    private void confirm() {
        // finish runs in finally, so the keyboard closes even when the callback throws; the
        // exception is only logged.
        try {
            if (onKeyboardConfirm != null) {
                // The callback receives getTextWithoutFormat, not the text as displayed.
                onKeyboardConfirm.confirm(editText.getTextWithoutFormat());
            }
        } catch (Exception e) {
            Log.e(tag, e.toString() + " " + tag + ".confirm()", e);
        } finally {
            finish();
        }
    }

    /**
     * 初始化界面一些组件
     */
    private void init() {
        // 完全不透明( 255 )、 完全透明( 0 )
        LinearLayout panel = (LinearLayout) findViewById(mResource.getId("top_panel"));
        // 140 of 255 leaves the panel background about 55% opaque.
        panel.getBackground().setAlpha(140);

        editText = (DigitEditText) findViewById(mResource.getId("digitalText"));
        editText.setBackgroundResource(mResource.getDrawableId("fw_keyboard_edittext_bg"));
        // The 'digit' extra falls back to 2, and it is applied before setTextWithFormat receives
        // the 'number' extra, so that call sees the final digit setting.
        editText.setDigit(getIntent().getIntExtra("digit", 2));
        editText.setTextWithFormat(getIntent().getStringExtra("number"));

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
        btn_point = (Button) findViewById(mResource.getId("btn_point"));
        btn_point.setOnClickListener(this);
        btn_del = (Button) findViewById(mResource.getId("btn_del"));
        btn_del.setOnClickListener(this);
        // Returning true consumes the long press, so the plain click, which would delete one more
        // character, does not also fire on release.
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
                // Returning false lets the button keep handling the touch, which is what still
                // produces its click and long-click events.
                return false;
            }
        });
        btn_confirm = (Button) findViewById(mResource.getId("btn_confirm"));
        btn_confirm.setOnClickListener(this);
        btn_cancel = (Button) findViewById(mResource.getId("btn_cancel"));
        btn_cancel.setOnClickListener(this);
    }

    /**
     * 设置键盘回调
     * @param onKeyboardConfirm 键盘回调后逻辑处理类
     */
    public static void setOnKeyboardConfirm(OnKeyboardConfirm onKeyboardConfirm) {
        DigitKeyboardAct.onKeyboardConfirm = onKeyboardConfirm;
    }

    /**
     * 开启循环删除
     */
    final void startDelThread() {
        // The flag blocks a second post while a loop is running; a delay of 0 runs the first
        // deletion on the handler's next pass rather than inside the long-click callback.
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
            // DigitDelRunnable also reaches this when the field empties; nothing is queued then,
            // and the removal has no effect.
            mHandler.removeCallbacks(DelThread);
            isDelRun = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Button does not override equals, so each test compares the clicked view with a stored
        // button by identity.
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
        } else if (v.equals(btn_point)) {
            editText.inputString(".");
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
        // requestWindowFeature must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The manager is fetched first because the layout and every view in init are looked up by
        // name through it.
        mResource = ResourceManager.getInstance(this.getApplicationContext());
        this.setContentView(mResource.getLayoutId("fw_widget_keyboard_digital"));
        // init runs after setContentView because it finds the field and every button with
        // findViewById.
        this.init();
    }
}
