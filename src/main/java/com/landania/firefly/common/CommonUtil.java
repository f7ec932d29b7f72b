/*
 * Static helpers for amount and interest-rate text fields. They size text by its length, format
 * money strings, and reformat an EditText's content as it is typed. formatMoneyEditText strips
 * commas, limits the integer and decimal digits, and then adds thousands separators through
 * moneyCommaEdit. formatRateEditText applies its own limits and pops an alert when the value
 * exceeds 100. The shared alertCount keeps that alert from stacking, and DismissResetListener
 * resets the count when the dialog is confirmed.
 */
package com.landania.firefly.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.MessageUtils;

import java.text.DecimalFormat;

public class CommonUtil {
    /**
     * Counts the over-100 rate alerts since the last confirm. The dialog is shown only when the
     * count reaches 1, and DismissResetListener sets it back to 0.
     */
    static int alertCount = 0;
    static DecimalFormat fmt = new DecimalFormat("##,###,###,##0.00");
    private static String tag = "CommonUtil";

    /**
     * 根据文字长度动态改变字体大小
     * 
     * @param obj
     *            控件； TextView or EditText
     * @param isManyLines
     *            是否多行显示；
     */
    public static void adaptiveTextSize(Object obj, boolean isManyLines) {
        // Any object that is not a TextView keeps an empty text, and no size is applied to it.
        String text = "";
        int textSize = 14;
        boolean isEdiText = false;
        if (obj instanceof EditText) {
            isEdiText = true;
            text = ((EditText) obj).getText().toString();
        } else if (obj instanceof TextView) {
            text = ((TextView) obj).getText().toString();
        }
        // Single-line sizes by length are: under 12 chars 24sp, under 14 20sp, under 17 16sp, else
        // 12sp. Multi-line sizes are each 2sp smaller, so 13 chars gives 20sp or 18sp.
        if (!isManyLines) {
            if (text.length() < 12) {
                textSize = 24;
            } else if (text.length() < 14) {
                textSize = 20;
            } else if (text.length() < 17) {
                textSize = 16;
            } else {
                textSize = 12;
            }
        } else {
            if (text.length() < 12) {
                textSize = 22;
            } else if (text.length() < 14) {
                textSize = 18;
            } else if (text.length() < 17) {
                textSize = 14;
            } else {
                textSize = 10;
            }
        }
        if (isEdiText) {
            ((EditText) obj).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            if (obj instanceof TextView) {
                ((TextView) obj).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    /**
     * The pattern is "###." plus one '#' per precision digit, so there is no grouping and at most
     * precision decimals. For example, "12" formats to "12" and gets ".00", while "1234.5" stays
     * "1234.5" and gets a trailing "0". Double.valueOf throws on non-numeric input.
     */
    public static String formatMoney(String money, int precision) {
        StringBuffer patternStr = new StringBuffer();
        patternStr.append("###.");
        for (int i = 0; i < precision; i++) {
            patternStr.append("#");
        }
        DecimalFormat decimalFormat = new DecimalFormat(patternStr.toString());
        money = decimalFormat.format(Double.valueOf(money));
        if (money.indexOf(".") == -1) {
            money += ".00";
        }

        // A single decimal digit is padded to two.
        if (money.split("\\.")[1].length() == 1) {
            money += "0";
        }
        return money;
    }

    /**
     * EditText的格式化金额 Method. maxLength, 整数部分的最大位数;
     */
    public static void formatMoneyEditText(EditText editText, int maxLength) {
        // Commas added by the previous pass are removed before counting digits, and a leading "."
        // becomes "0.".
        String tmp = editText.getText().toString().replace(",", "");
        if (tmp.indexOf(".") == 0) {
            tmp = "0" + tmp;
        }
        String beforeDotStr = tmp;
        String afterDotStr = "";
        // Example with "0012.3456": the integer part "0012" becomes "12" through parseLong, and
        // ".3456" is cut to ".34" because the 3-char limit includes the dot, giving "12.34".
        if (beforeDotStr.indexOf(".") > 0) {
            beforeDotStr = tmp.substring(0, tmp.indexOf("."));
            afterDotStr = tmp.substring(tmp.indexOf("."), tmp.length());
        }

        // 控制整数位数
        if (beforeDotStr.length() > maxLength) {
            // An integer part longer than maxLength is truncated without dropping leading zeros.
            beforeDotStr = beforeDotStr.substring(0, maxLength);
        } else if (beforeDotStr.length() > 1) {
            // 去掉前置的0
            beforeDotStr = "" + Long.parseLong(beforeDotStr);
        }

        if (afterDotStr.length() > 3) {
            afterDotStr = afterDotStr.substring(0, 3);
        }

        // The check on tmp keeps a trailing dot, so "12." stays "12." while the user types the
        // decimals.
        if (tmp.indexOf(".") > 0) {
            tmp = beforeDotStr + afterDotStr;
        } else {
            tmp = beforeDotStr;
        }

        // 金额格式化
        String txtSaveAmt = moneyCommaEdit(tmp);
        CMBCLog.i("txtSaveAmt", txtSaveAmt + " " + editText.getText().toString().trim());
        // Setting the same text again would fire text-change callbacks and move the cursor for
        // nothing, so the field is written only when the formatted text differs.
        if (!txtSaveAmt.equals(editText.getText().toString().trim())) {
            editText.setText(txtSaveAmt);
            editText.requestFocus();
            // Puts the cursor at the end after the rewrite.
            editText.setSelection(editText.getText().toString().length());
        }

    }

    /**
     * Method. formatRateText
     * 
     * @param editText
     *            利率输入框
     */
    public static void formatRateEditText(EditText editText) {
        // Rates are limited to 7 integer digits and 4 decimals, because the 5-char cut includes
        // the dot.
        String strOriValue = editText.getText().toString().replace(",", "");
        CMBCLog.d(tag, "利率输入框判断strOriValue:" + strOriValue);
        if (strOriValue.indexOf(".") == 0) {// 第一个字符为'.' ,强制补零
            strOriValue = "0" + strOriValue;
        }
        String strBeforeInteger = strOriValue;
        String strAfterPoint = "";
        if (strBeforeInteger.indexOf(".") > 0) {
            strBeforeInteger = strOriValue.substring(0, strOriValue.indexOf("."));
            strAfterPoint = strOriValue.substring(strOriValue.indexOf("."), strOriValue.length());
            int afterPointlen = strAfterPoint.length();
            CMBCLog.d(tag, "处理前计算器利率整数:" + strAfterPoint);
            if (afterPointlen > 5) {
                strAfterPoint = strAfterPoint.substring(0, 5);
            }

        }

        CMBCLog.d(tag, " strBeforeInteger小数:" + strBeforeInteger);
        int intBeforeLength = strBeforeInteger.length();
        CMBCLog.d(tag, "处理后计算器利率整数:" + strAfterPoint + ",strBeforeInteger小数:" + strBeforeInteger);
        if (intBeforeLength > 7) {// 限制整数位仅能输入7位
            strBeforeInteger = strBeforeInteger.substring(0, 7);
        } else if (intBeforeLength > 1) {// 如果长度（非小数点位）》1,去掉前置的0

            strBeforeInteger = "" + Long.parseLong(strBeforeInteger);
        }

        if (strAfterPoint.length() > 7) {// 限制小数部分长度
            strAfterPoint = strAfterPoint.substring(0, 7);
        }

        String tmp = "";
        // 如果包含"."
        if (strOriValue.indexOf(".") > 0) {
            tmp = strBeforeInteger + strAfterPoint;
        } else {// 不包含"."
            tmp = strBeforeInteger;
        }

        if (!TextUtils.isEmpty(tmp)) {
            // A value over 100 loses its last character. For example, "101" becomes "10" and
            // "100.5" becomes "100.".
            if (Double.parseDouble(tmp) > 100) {// 超过100 提示
                // 防止提示框重复弹出
                alertCount++;
                AlertDialog.Builder dialog = new AlertDialog.Builder(editText.getContext());
                dialog.setTitle("提示");
                dialog.setMessage("利率不能够超过100%");
                dialog.setPositiveButton("确定", new DismissResetListener());
                // The dialog is built on each over-100 input but shown only for the first since
                // the last confirm.
                if (alertCount == 1) {
                    MessageUtils.showDialog(dialog);
                }
                tmp = tmp.substring(0, tmp.length() - 1);
            }
        }
        if (!tmp.equals(editText.getText().toString().trim())) {
            editText.setText(tmp);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public static String getMoneyByEditText(EditText et) {
        String result = et.getText().toString().replace(",", "").trim();
        // An empty or blank field counts as "0".
        if (result.length() == 0) {
            result = "0";
        }
        return result;
    }

    /**
     * Method. 用( ,) 按三位分割金额； 403,803.8
     * 
     * @param strAmtValue
     *            原始金额值 403803.80
     * @return 格式化后的金额值
     */
    public static String moneyCommaEdit(String strAmtValue) {
        // Example with "403803.80": dotStr is ".80" and str is "403803". With len 6 the loop runs
        // (6-1)/3 = 1 time, giving ",803", and the result is "403" + ",803" + ".80". With 7
        // digits, "1234567" loops twice to "1,234,567". Using len-1 keeps the leading group
        // non-empty.
        String newDstAmtValue = "", oldDstAmtValue = "", dotStr = "";
        String str = strAmtValue.replaceAll(",", "");
        // A string starting with "." is not split, and its integer part then counts the dot.
        if (str.indexOf(".") > 0) {// 拆分整数和小数部分
            dotStr = str.substring(str.indexOf("."), str.length());
            str = str.substring(0, str.indexOf("."));
        }
        int len = str.length();
        if (len > 3) {// 大于三位时加“，”
            int count = 0;
            for (int i = 1; i <= (len - 1) / 3; i++) {
                if (i == 1) {
                    newDstAmtValue = "," + str.substring(len - (i * 3), len - ((i - 1) * 3));
                } else {
                    newDstAmtValue = "," + str.substring(len - (i * 3), len - ((i - 1) * 3)) + newDstAmtValue;
                }
                count++;
            }
            str = str.substring(0, len - (count * 3)) + newDstAmtValue;
        }
        if (dotStr.length() > 0) {
            oldDstAmtValue = str + dotStr;
        } else {
            oldDstAmtValue = str;
        }
        return oldDstAmtValue;
    }

    /**
     * 动态显示Activity TextView； 不考虑TextView带样式备注情况； 参数:Activity;控件id;控件Txt显示内容
     * 
     * @param acivity
     * @param idTv
     * @param text
     */
    public static void setViewText(Activity acivity, Integer idTv, String text) {
        // Null or empty text is shown as an empty string, and the text is then resized for one
        // line.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        View v = acivity.findViewById(idTv);
        if (v instanceof EditText) {
            ((EditText) v).setText(text);
        } else {
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        }
        CommonUtil.adaptiveTextSize(v, false);
    }
}
