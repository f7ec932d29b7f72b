/*
 * Shows an account number typed on an in-app keypad, grouped into blocks of four with spaces,
 * while keeping the soft keyboard hidden. inputString, inputDel and paste each rebuild the
 * space-free text with a "^" placeholder at the caret and pass it to format. format regroups the
 * text, removes the placeholder and writes text and caret back through updateText.
 * getTextWithoutFormat returns the value without spaces.
 */
package com.landania.firefly.keyboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class AccountEditText extends EditText {
	/**
	 * Marks the caret inside space-free text; format takes its first occurrence as the caret, so
	 * it must not appear in the text itself.
	 */
	private final static String cursor = "^";
	private final static String tag = "AccountEditText";
	/**
	 * Matches everything except digits and hyphens; pasted text is stripped with it.
	 */
	private final static String regEx = "[^\\d\\-]";
	// 最多输入数字个数
	private int lengthLimit = 30;

	public AccountEditText(Context context) {
		super(context);
		forbidSystemKeyboard(context);
	}

	public AccountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		forbidSystemKeyboard(context);
	}

	public AccountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		forbidSystemKeyboard(context);
	}

	/**
	 * From API 15, stops the soft keyboard opening on focus by calling the setter through
	 * reflection, picking the name that API level offers. Below API 15, it drops the input type
	 * instead. A failed reflective call is only logged; the click listener still hides any
	 * keyboard that appears.
	 */
	@SuppressLint("NewApi")
	private void forbidSystemKeyboard(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? "setShowSoftInputOnFocus"
					: "setSoftInputShownOnFocus";
			try {
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(this, false);
			} catch (Exception e) {
				Log.e(tag, "setShowSoftInputOnFocus", e);
				e.printStackTrace();
			}
		} else {
			setInputType(InputType.TYPE_NULL);
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		});
	}

	// 格式化
	private String format(String str_src) {
		if (str_src == null || "".equals(str_src.trim())) {
			return str_src;
		}
		// lf_cnt becomes the number of spaces to insert: one per full block, less one when the
		// length is an exact multiple of four, so there is no trailing space (8 characters give
		// one space, 9 give two).
		int lf_cnt = str_src.length();
		int cursorIndex = -1;
		int pos_space = -1;
		if ((cursorIndex = str_src.indexOf(cursor)) >= 0) {
			// 光标占位符不计入长度
			lf_cnt--;
			// pos_space is the 1-based block holding the caret; a caret on a block boundary
			// belongs to the block before it, and index 0 counts as block 1. For "12345^" it is 2;
			// for "1234^5678" it is 1.
			pos_space = cursorIndex / 4;
			if ((cursorIndex % 4) != 0 || cursorIndex == 0) {
				pos_space++;
			}

		}
		int mod = lf_cnt % 4;
		lf_cnt /= 4;
		if (mod == 0 && lf_cnt > 0) {
			lf_cnt--;
		}
		StringBuffer fmt = new StringBuffer();
		int pos_start = 0;
		int cnt = 0;
		// 光标所在分组之后的分组需跳过光标占位符
		boolean afterCursor = false;

		while (cnt++ < lf_cnt) {
			// The caret's block is copied with its placeholder (five characters), so the caret
			// lands before the space; afterCursor shifts every later block by one index.
			// "1234^5678" yields "1234^ " then the tail "5678".
			if (pos_space == cnt) {
				fmt.append(str_src.substring(pos_start, pos_start + 4 + 1))
						.append(" ");
				pos_start += 4;
				afterCursor = true;
			} else {
				String group = null;
				if (afterCursor) {
					group = str_src.substring(pos_start + 1, pos_start + 4 + 1);
				} else {
					group = str_src.substring(pos_start, pos_start + 4);
				}
				fmt.append(group).append(" ");
				pos_start += 4;
			}
		}

		if (afterCursor) {
			fmt.append(str_src.subSequence(pos_start + 1, str_src.length()));
		} else {
			fmt.append(str_src.subSequence(pos_start, str_src.length()));
		}
		String res_str = fmt.toString();
		// Read after grouping so the index includes the spaces: "1234 5^" gives 6. With no
		// placeholder the caret goes to the end.
		if ((cursorIndex = res_str.indexOf(cursor)) >= 0) {
			res_str = res_str.replace(cursor, "");
		} else {
			cursorIndex = res_str.length();
		}
		updateText(res_str, cursorIndex);
		return res_str;
	}

	/**
	 * Takes the first clipboard item, keeps only digits and hyphens, and inserts the rest through
	 * inputString, so the length limit and grouping apply as for typed keys.
	 */
	@SuppressLint("NewApi")
	private void pasteFilter() {
		CharSequence text = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			if (cm.hasPrimaryClip()) {
				ClipData clipData = cm
						.getPrimaryClip();
				ClipData.Item item = clipData.getItemAt(0);
				if (item != null) {
					text = item.coerceToText(getContext());
				}
			}
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			text = cm.getText();
		}

		if (text != null) {
			inputString(text.toString().replaceAll(regEx, ""));
		}
	}

	private void updateText(String str_src, int cursorIndex) {
		setText(str_src);
		setSelection(cursorIndex);
	}

	public int getLengthLimit() {
		return lengthLimit;
	}

	public String getTextWithoutFormat() {
		String str_src = this.getText().toString();
		if (str_src != null) {
			str_src = str_src.replace(" ", "");
		}
		return str_src;
	}

	public void inputDel() {
		String str_src = this.getText().toString();

		if (str_src == null || "".equals(str_src.trim())) {
			updateText("",0);
			return;
		}

		int selectionStart = this.getSelectionStart();
		int selectionEnd = this.getSelectionEnd();

		// A selection is replaced by the placeholder, leaving the caret where the selection began.
		if (selectionEnd != selectionStart) {
			StringBuilder sbuilder = new StringBuilder();
			sbuilder.append(str_src.substring(0, selectionStart)).append(cursor)
					.append(str_src.substring(selectionEnd));

			str_src = sbuilder.toString().replace(" ", "");
			format(str_src);
			return;
		}
		// Removes the character before the caret. If that is a space, format restores it and only
		// the caret moves: "1234 5" with the caret at 5 stays "1234 5" with the caret at 4.
		if (selectionStart > 0) {
			str_src = new StringBuilder()
					.append(str_src.substring(0, --selectionStart))
					.append(cursor).append(str_src.substring(selectionEnd))
					.toString().replace(" ", "");

			format(str_src);
		}
	}

	public void inputString(String inputTxt) {
		if (inputTxt == null || "".equals(inputTxt) || inputTxt.length() > lengthLimit) {
			return;
		}
		String str_src = this.getText().toString();
		if (str_src == null || "".equals(str_src)) {
			format(String.valueOf(inputTxt + ""));
		} else {
			int selectionStart = this.getSelectionStart();
			int selectionEnd = this.getSelectionEnd();
			// The limit counts characters without spaces and is checked only when nothing is
			// selected.
			if (str_src.replace(" ", "").length() + inputTxt.length() > lengthLimit
					&& selectionEnd == selectionStart) {
				return;
			}
			StringBuilder sbuilder = new StringBuilder();
			sbuilder.append(str_src.substring(0, selectionStart)).append(inputTxt)
					.append(cursor).append(str_src.substring(selectionEnd));
			str_src = sbuilder.toString().replace(" ", "");
			format(str_src);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only paste is intercepted; returning true keeps the framework paste from running.
		if (android.R.id.paste != id) {
			return super.onTextContextMenuItem(id);
		}
		try {
			pasteFilter();
		} catch (Exception e) {
			Log.e(tag,
					e.toString() + " AccountEditText paste error!", e);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		return ret;
	}

	public void setLengthLimit(int lengthLimit) {
		this.lengthLimit = lengthLimit;
	}
}
