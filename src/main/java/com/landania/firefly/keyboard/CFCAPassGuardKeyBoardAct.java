/*
 * Shows a PassGuardEdit password field with its own keypad and returns the field's output to a
 * listener held in a static field. onCreate configures the field from intent extras through
 * InitGuardEdit, sets its public key and initialises the keypad again. It then sizes the outer
 * layout around the keypad height. The confirm button applies the cipher key from SecurityManager
 * before the output is read; cancel stops the keypad and closes without calling the listener.
 */
package com.landania.firefly.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cmbc.passguard.PassGuardEdit;

import com.landania.firefly.login.SecurityManager;
import com.landania.firefly.resource.ResourceManager;

public class CFCAPassGuardKeyBoardAct extends Activity {
	private final static String TAG = CFCAPassGuardKeyBoardAct.class
			.getSimpleName();
	/**
	 * Static, so it is shared by all instances; confirm skips the callback while it is null but
	 * still closes.
	 */
	private static OnKeyboardConfirm onKeyboardConfirm;
	private ResourceManager mResourceManager;
	PassGuardEdit mEditText;
	/**
	 * Set only by the confirm button, after the cipher key is applied; confirm does nothing until
	 * then.
	 */
	boolean mIsClickConfirm = false;

	public static void setOnKeyboardConfirm(OnKeyboardConfirm onKeyboardConfirm) {
		CFCAPassGuardKeyBoardAct.onKeyboardConfirm = onKeyboardConfirm;
	}
 
	/**
	 * @param isEncrypt 是否对通讯内容进行加密。
	 * @param isButtonPress 是否进行按钮动画。
	 * @param isShowPassword 是否显示明文。
	 * @param isWatchOutside 是否监听keyboard外围事件，设为true时初始化后先关闭键盘
	 * @param isBlankSpace 是否可以输入空格
	 * @param isNumberPad 是否数字键盘（未使用）
	 * @param maxLength 密码最大长度
	 * @param inputRegex 输入过程中匹配正则表达式
	 * @param matchRegex 匹配整个密码的正则表达式
	 */
	private void InitGuardEdit(Boolean isEncrypt, Boolean isButtonPress,
			Boolean isShowPassword,
			Boolean isWatchOutside, Boolean isBlankSpace, Boolean isNumberPad,
			int maxLength, String inputRegex, String matchRegex) {

		mEditText.setEncrypt(isEncrypt);
		mEditText.setButtonPress(isButtonPress);
		mEditText.setShowPassword(isShowPassword);
		mEditText.setWatchOutside(isWatchOutside);

		mEditText.setMaxLength(maxLength);

		// An empty regex is passed on as null, so a blank extra acts like a missing one.
		if (inputRegex != null && inputRegex.length() == 0) {
			inputRegex = null;
		}
		mEditText.setInputRegex(inputRegex);

		if (matchRegex != null && matchRegex.length() == 0) {
			matchRegex = null;
		}
		mEditText.setMatchRegex(matchRegex);
		// The keypad is initialised before StopPassGuardKeyBoard may act on it; the blank-space
		// setting is applied after both.
		mEditText.initPassGuardKeyBoard();
		
		if (isWatchOutside)
			mEditText.StopPassGuardKeyBoard();
		
		mEditText.setIsBlankSpace(isBlankSpace);

	}

	final void confirm() {
		// Keeps the output from being read before the confirm button has applied the cipher key.
		if(!mIsClickConfirm)
		{			
			return ;
		}
		
		if (onKeyboardConfirm != null) {
			onKeyboardConfirm.confirm(mEditText.getOutput1());
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResourceManager = ResourceManager.getInstance(getApplicationContext());
		setContentView(mResourceManager
				.getLayoutId("fw_password_keypad"));
		//设置背景透明度
		LinearLayout panel_detail = (LinearLayout) findViewById(mResourceManager.getId("transpwdpdpanel"));	
		// 140 of 255 keeps the panel background partly see-through.
		int myalpha = 140;
		panel_detail.getBackground().setAlpha(myalpha);//0~255透明度值
		
		LinearLayout layout_pass = (LinearLayout)findViewById(mResourceManager.getId("layout_pass"));
		LinearLayout jianpan = (LinearLayout) findViewById(mResourceManager.getId("jianpan"));
		mEditText = (PassGuardEdit) findViewById(mResourceManager
				.getId("editTextpassword"));
		// When an extra is absent: no encryption, button animation on, password hidden, outside
		// touches watched, no spaces, maxLength 100; missing regex extras arrive as null.
		Intent intent = getIntent();

		// 初始化输入控件
		InitGuardEdit(intent.getBooleanExtra(
				"passguard_keyboard_encrypt",
				false), 
				intent.getBooleanExtra(
				"passguard_keyboard_buttonPress",
				true), 
				intent.getBooleanExtra(
				"passguard_keyboard_showPassword",
				false), 
				intent.getBooleanExtra(
						"passguard_keyboard_watchOutside",
						true), 
				intent.getBooleanExtra(
						"passguard_keyboard_blankSpace",
						false), 
				intent.getBooleanExtra(
						"passguard_keyboard_numberPad",
						true), 
				intent.getIntExtra(
						"passguard_keyboard_maxLength",
						100), 
				intent.getStringExtra(
						"passguard_keyboard_inputRegex"),
				intent.getStringExtra(
						"passguard_keyboard_matchRegex"));

		// 设置加密用公钥
		mEditText
				.setPublicKey(
						0,
						"30818702818100B9800F6965ECCDD3621E2DF1974FEDF8B8BFCD5ECF58155DCB279CAA8F8838480B6DFC973752CC678C2A291A799927C08CCD7CB31218DB8B3A5A675C4E83B997F7D0479C3692DD53D52B52C61ECEE4708B1C0F2199001DD298A52BBF5750EDED9F03CA05B19E295D84CFB1798E084458E972A506F6629C4B22509713B9C72F5F020103",
						"D244E8214F4EF70CEB26DBD3AE387B5F6EFCBC3396007476E44A0B3A26705B1285A7716A4C05205E3CD0D3B992B3528026E7DEE7FC1850D2957311A00937248EF48EBA9E42896A3A1ED47BC1901F4F8917D2023C28F888C442EFCE242FB0936B0549B3FC83F2A381FADCC430C8AEE7E50F70A0580B745DBBB75FA099C301B02D");

		// The keypad is initialised a second time, now after the public key has been set.
		mEditText.initPassGuardKeyBoard();
		mEditText.requestFocus();

		// 设置点击确定按钮的事件
		Button queding = (Button) findViewById(mResourceManager
				.getId("queding"));
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cipher key is applied on every press, just before confirm reads the output.
				mEditText.setCipherKey(SecurityManager.getInstance(CFCAPassGuardKeyBoardAct.this).getPassguardKey());
				mIsClickConfirm = true;
				confirm();
			}
		});

		Button quxiao = (Button) findViewById(mResourceManager
				.getId("quxiao"));
		quxiao.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stops the keypad before closing; the listener is never called on this path.
				mEditText.StopPassGuardKeyBoard();
				finish();
			}
		});

		// The outer height is jianpan's layout height plus the keypad height plus 3; for example,
		// 200 and 600 give 803.
		int btn_height = mEditText.getKeyBoardHeight();
		int widget_height = jianpan.getLayoutParams().height;
		//动态设置布局的高
		ViewGroup.LayoutParams laypout_params = layout_pass.getLayoutParams();
		laypout_params.height = (widget_height+btn_height + 3);
		layout_pass.setLayoutParams(laypout_params);
	}

	@Override
	protected void onDestroy() {
		// The field is released before the base teardown runs.
		mEditText.destroy();
		super.onDestroy();
	}
}
