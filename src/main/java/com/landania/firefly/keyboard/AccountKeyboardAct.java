/*
 * Shows a numeric keypad for entering an account number into an AccountEditText and reports the
 * result to a listener held in a static field. onCreate loads the layout through ResourceManager,
 * then init wires the views and reads the "lengthLimit" and "text" intent extras. Digit, hyphen
 * and delete keys edit the field, and holding delete repeats through a posted runnable. Confirm
 * passes the space-free text to the listener and closes; cancel just closes.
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

public class AccountKeyboardAct extends Activity implements View.OnClickListener {
		private static final String tag = "AccountKeyboard";
		/**
		 * Static, so it is shared by all instances and outlives each one; set it through
		 * setOnKeyboardConfirm before confirm is pressed, or the value is dropped.
		 */
		private static OnKeyboardConfirm onKeyboardConfirm;
		private ResourceManager mResource;
		public static void setOnKeyboardConfirm(
				OnKeyboardConfirm onKeyboardConfirm) {
			AccountKeyboardAct.onKeyboardConfirm = onKeyboardConfirm;
		}
		private Button btn_one;
		private Button btn_two;
		private Button btn_three;
		private Button btn_seven;
		private Button btn_four;
		private Button btn_five;
		private Button btn_six;
		private Button btn_eight;
		private Button btn_nine;
		private Button btn_zero;
		private Button btn_sub;
		private Button btn_del;
		private Button btn_cancel;
		private Button btn_confirm;
		private int lengthLimit;
		AccountEditText editText;
		/**
		 * True while DelThread is posted; it prevents posting the runnable twice and removing it
		 * when nothing is posted.
		 */
		boolean isDelRun = false;
		Handler mHandler = new Handler();
		
		Runnable DelThread = new AccountDelRunnable(this);
		
		private void init() {
			// A missing extra falls back to 30, the field's own default.
			lengthLimit = getIntent().getIntExtra("lengthLimit", 30);
			//设置背景的透明度
			LinearLayout top_panel = (LinearLayout) findViewById(mResource.getId("top_panel"));
			// 140 of 255 leaves the panel background about 55 percent opaque.
			int top_alpha = 140;
			top_panel.getBackground().setAlpha(top_alpha);//0~255透明度值
			
			editText = (AccountEditText) findViewById(mResource
					.getId("digitalText"));			
			// The limit is set before the initial text goes in, so an over-long "text" extra is
			// refused; a missing one is null and inserts nothing.
			editText.setLengthLimit(lengthLimit);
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
			btn_sub = (Button) findViewById(mResource.getId("btn_sub"));
			btn_sub.setOnClickListener(this);
			btn_del = (Button) findViewById(mResource.getId("btn_del"));
			btn_del.setOnClickListener(this);
			// Returning true consumes the long press, so releasing the key delivers no extra
			// single delete.
			btn_del.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startDelThread();
					return true;
				}
			});
			btn_del.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Releasing the key stops the repeat. Returning false lets the button still
					// see the touch events it needs for click and long-click handling.
					switch(event.getAction()){
					case MotionEvent.ACTION_UP:
						if (isDelRun) {
							stopDelThread();
						}
						break;
					}			
					return false;
				}
				
			});
			
			btn_confirm = (Button) findViewById(mResource.getId("btn_confirm"));
			btn_confirm.setOnClickListener(this);
			btn_cancel = (Button) findViewById(mResource.getId("btn_cancel"));
			btn_cancel.setOnClickListener(this);
			
		}
		
		/**
		 * The callback runs inside try, so an exception from it is only logged and the activity
		 * finishes in every case.
		 */
		private void confirm() {
			try {
				if (onKeyboardConfirm != null) {

					onKeyboardConfirm.confirm(editText.getText()
							.toString().replace(" ", ""));
				}
			} catch (Exception e) {
				Log.e(tag,
						e.toString() + " AccountKeyboardAct.confirm() error !", e);
			}finally {
				finish();
			}
		}
		
		final void startDelThread() {
			if (!isDelRun) {
				isDelRun = true;
				// A zero delay runs the first repeat on the next pass of the main loop, not
				// inline.
				mHandler.postDelayed(DelThread, 0);
			}
		}

		final void stopDelThread() {
			if (isDelRun) {
				mHandler.removeCallbacks(DelThread);
				isDelRun = false;
			}
		}
		
		/**
		 * Each key is matched against the stored buttons; any other view is ignored.
		 */
		public void onClick(View v) {
			if (v.equals(btn_one)) {
				editText.inputString("1");
				return;
			}
			if (v.equals(btn_two)) {
				editText.inputString("2");
				return;
			}
			if (v.equals(btn_three)) {
				editText.inputString("3");
				return;
			}
			if (v.equals(btn_four)) {
				editText.inputString("4");
				return;
			}
			if (v.equals(btn_five)) {
				editText.inputString("5");
				return;
			}
			if (v.equals(btn_six)) {
				editText.inputString("6");
				return;
			}
			if (v.equals(btn_seven)) {
				editText.inputString("7");
				return;
			}
			if (v.equals(btn_eight)) {
				editText.inputString("8");
				return;
			}
			if (v.equals(btn_nine)) {
				editText.inputString("9");
				return;
			}
			if (v.equals(btn_zero)) {
				editText.inputString("0");
				return;
			}
			if(v.equals(btn_sub)){
				editText.inputString("-");
				return;
			}
			if (v.equals(btn_del)) {
				editText.inputDel();
				return;
			}
			if (v.equals(btn_confirm)) {
				confirm();
				return;
			}
			if(v.equals(btn_cancel)){
				finish();
				return;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title feature must be requested before setContentView, and mResource must exist
			// before init looks up view ids.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mResource = ResourceManager.getInstance(getApplicationContext());
			setContentView(mResource.getLayoutId("fw_widget_keyboard_account"));
			init();
		}
		
	}
