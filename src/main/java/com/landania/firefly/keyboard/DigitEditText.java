/*
 * Builds a money amount from single keystrokes, showing the integer part grouped with commas.
 * Typed input is held to ten integer digits and digit decimal places. Each edit strips the commas,
 * changes the raw text, regroups it in format and puts the caret at the end through updateText.
 * getTextWithoutFormat returns the amount without commas and padded with zeros; setTextWithFormat
 * loads a value from outside.
 */
package com.landania.firefly.keyboard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DigitEditText extends EditText {
	private static final String tag = "DigitEditText";
	/**
	 * Groups in threes with commas and keeps at most two fraction digits.
	 */
	private DecimalFormat fmt = new DecimalFormat("#,###,###,###.##");

	private int digit = 2;

	public DigitEditText(Context context) {
		super(context);

		init();
	}

	public DigitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public DigitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	// 千分位格式化
	private String format(String str_src) {
		// Only the part before the point goes through DecimalFormat; the point and fraction are
		// appended as typed, so "1234.50" gives "1,234.50" and "1234." keeps its point.
		if (str_src != null && !"".equals(str_src.trim())) {
			int pos = str_src.indexOf(".");
			if (pos == -1) {
				str_src = fmt.format(Double.parseDouble(str_src));
			} else {
				str_src = fmt.format(Double.parseDouble(str_src.substring(0, pos)))
						+ str_src.substring(pos);
			}

		}
		return str_src;
	}

	private void init() {
		// No input type and no touch focus keep the soft keyboard away; text arrives only through
		// inputString.
		this.setInputType(InputType.TYPE_NULL);
		this.setFocusableInTouchMode(false);
	}

	private void inputNum(int val) {
		String str_src = this.getText().toString();
		if (str_src == null) {
			str_src = "";
		}
		str_src = str_src.replace(",", "");
		boolean isOk = false;
		// break leaves this block and rejects the key when a value with no point already has 10
		// digits, or when the fraction already has digit places. With digit 2, "12.3" takes one
		// more digit and "12.34" none.
		do {
			int pos = str_src.indexOf(".");// 小数点在第几个位
			int cur_pos = str_src.length();
			if (pos == -1) {// 不存在小数点
				if (cur_pos >= 10) {// 已有10位整数
					break;
				}
			} else if (cur_pos - 1 - pos >= digit) {// 超出小数点后的长度限制
				break;
			}
			isOk = true;
		} while (false);

		if (isOk) {
			// Reformatting also drops a leading zero: "0" followed by 5 shows as "5".
			str_src = str_src + String.valueOf(val);
			// 千分位格式化
			str_src = format(str_src);
			updateText(str_src, str_src.length());
		}
	}

	private void inputPoint() {
		String str_src = this.getText().toString();
		if (str_src == null || "".equals(str_src.trim())) {
			str_src = "0.";
		} else {
			// A point is added only once; an empty field becomes "0.".
			if (digit > 0 && str_src.indexOf(".") == -1) {
				str_src = str_src + ".";
			}
		}
		updateText(str_src, str_src.length());
	}

	private void updateText(String str_src, int cursorIndex) {
		this.setText(str_src);
		this.setSelection(cursorIndex);
	}

	public String getTextWithoutFormat() {
		String str_src = this.getText().toString();
		if (str_src == null || "".equals(str_src.trim())) {
			return "0.00";
		}

		str_src = str_src.replace(",", "");
		// 补0
		int pos = str_src.indexOf(".");
		if (pos == -1) {
			str_src += ".00";
		} else {
			// Pads the fraction with zeros up to digit places: with digit 2, "1,234.5" gives
			// "1234.50". With no point, ".00" is appended whatever digit is.
			int points_to_end = str_src.length() - 1 - pos;

			points_to_end = digit - points_to_end;
			StringBuffer str_buff = new StringBuffer(str_src);
			while (points_to_end-- > 0) {
				str_buff.append("0");
			}
			str_src = str_buff.toString();
		}

		return str_src;
	}

	public void inputDel() {
		String str_src = this.getText().toString();

		if (str_src == null) {
			str_src = "";
		}
		str_src = str_src.replace(",", "");

		// Drops the last raw character and regroups: "1,000.5" gives "1,000." and "1,234" gives
		// "123".
		if (str_src.length() > 0) {
		    str_src = str_src.substring(0, str_src.length() - 1);
		    str_src = format(str_src);
		} else {
		    str_src = "";
		}
		updateText(str_src, str_src.length());
	}

	public void inputString(String inputTxt) {
		if (inputTxt == null || inputTxt.trim().equals("")) {
			return;
		}
		if (".".equals(inputTxt)) {
			inputPoint();
			return;
		}
		// Only "." or a single digit is accepted; anything else is ignored.
		if (inputTxt.matches("\\d")) {
			inputNum(Integer.valueOf(inputTxt));
			return;
		}
		return;
	}

	public void setDigit(int digit) {
		if (digit <= 0) {
			return;
		}
		this.digit = digit;
	}

	public void setTextWithFormat(String val) {
		String result_str = "";
		if (val != null && !"".equals(val.trim())) {
			// parse reads grouped text and stops at the first character it cannot use. The value
			// is then reformatted to at most two decimals, so "1,234.567" shows "1,234.57". On a
			// parse failure the field is cleared.
			DecimalFormat fmt = new DecimalFormat("#,###,###,###.##");
			Number ret_num;
			try {
				ret_num = fmt.parse(val);

				result_str = fmt.format(ret_num.doubleValue());
			} catch (ParseException e) {
				Log.e(tag, e.toString()
						+ " DigitEditText.setTextWithFormat() error!", e);
			}
		}
		updateText(result_str, result_str.length());
	}
}
