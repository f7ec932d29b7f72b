/*
 * An EditText for digits only that keeps the system soft keyboard from appearing and applies edits
 * itself. inputString and inputDel rebuild the text with a '^' marker at the caret's new spot, and
 * format removes the marker, sets the text and moves the caret to where the marker was. Pastes are
 * intercepted, reduced to digits and sent through inputString, which enforces lengthLimit.
 */
package com.landania.firefly.keyboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 无小数点的纯数字键盘输入框<br>
 * 屏蔽了系统自带的冗余功能
 */
public class PlainNumEditText extends EditText {

    private static final String tag = "PlainNumEditText";

    /* 去除非数字 */
    private static final String regEx = "[^\\d]";
    /* 光标位置 */
    private static final String cursor = "^";

    /**
     * Upper bound, spaces not counted, that inputString lets the field reach; 30 unless
     * setLengthLimit changes it, and a change affects only later input.
     */
    private int lengthLimit = 30;

    public PlainNumEditText(Context context) {
        super(context);
        forbidSystemKeyboard(context);
    }

    public PlainNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        forbidSystemKeyboard(context);
    }

    public PlainNumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        forbidSystemKeyboard(context);
    }

    /**
     * 禁止系统键盘下全屏键盘
     */
    private void forbidSystemKeyboard(final Context context) {
        // From API 15 the show-on-focus flag is switched off by reflection, using the API 16
        // method name or the earlier one on API 15; below that, input type 0 gives the field no
        // text input type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            String methodName = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                methodName = "setShowSoftInputOnFocus";
            } else {
                methodName = "setSoftInputShownOnFocus";
            }
            Method method;
            try {
                method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                Log.e(tag, "setShowSoftInputOnFocus", e);
                e.printStackTrace();
            }
        } else {
            this.setInputType(0);
        }
        // Each click also asks the input method manager to hide the soft keyboard for this window.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        });
    }

    /**
     * 根据光标符更新文本与光标位置
     *
     * @param beforeText 传进来的格式${代表的数字}${cursor符}
     * @return String 去除光标符后的文本
     */
    private String format(String beforeText) {
        // Null or whitespace-only text leaves the field untouched and is returned as is; a lone
        // '^' is not whitespace, so it clears the field with the caret at 0.
        if (null != beforeText) {
            if (!"".equals(beforeText.trim())) {
                // Example: '125^34' gives marker index 3, so the field becomes '12534' with the
                // caret after '5'; with no marker the caret goes to the end.
                int cursorPosition = beforeText.indexOf(cursor);
                if (cursorPosition >= 0) {
                    beforeText = beforeText.replace(cursor, "");
                    this.updateText(beforeText, cursorPosition);
                } else {
                    this.updateText(beforeText, beforeText.length());
                }
            }
        }
        return beforeText;
    }

    /**
     * 粘贴逻辑需要做一层过滤。基本方法就是去除所有非数字
     *
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void pasteFilter() {
        CharSequence cSeq = null;
        // API 11 and later read the first clip item coerced to text; older versions use the
        // text-only clipboard service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
            // 判断剪切版中是否有数据
            if (clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    cSeq = item.coerceToText(this.getContext());
                }
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cSeq = clipboard.getText();
        }
        if (cSeq != null) {
            // Everything that is not a digit is removed, so 'a1-2 3' pastes as '123'; inputString
            // then drops the result whole if it is empty or longer than lengthLimit.
            String inputString = cSeq.toString().replaceAll(regEx, "");
            this.inputString(inputString);// 对粘贴逻辑进行过滤，配置保护数据的安全。
        }
    }

    /**
     * The selection is set after setText; cPosition must lie within result's length or
     * setSelection throws.
     */
    private void updateText(String result, int cPosition) {
        this.setText(result);
        this.setSelection(cPosition);
    }

    public int getLengthLimit() {
        return lengthLimit;
    }

    /**
     * 删除逻辑：删除选中内容或光标前一个字符
     */
    public void inputDel() {
        String beforeTextChanged = this.getText().toString();
        if (beforeTextChanged == null || "".equals(beforeTextChanged.trim())) {
            updateText("", 0);
            return;// 如果输入框中文本值为空或者为null，返回
        }
        int selectionStart = this.getSelectionStart();
        int selectionEnd = this.getSelectionEnd();
        // With a selection, the range is removed and the caret lands at its start: selecting '34'
        // in '12345' gives '12^5', shown as '125' with the caret at 2.
        if (selectionEnd != selectionStart) {
            beforeTextChanged = beforeTextChanged.substring(0, selectionStart) + cursor
                    + beforeTextChanged.substring(selectionEnd);
            beforeTextChanged = beforeTextChanged.replace(" ", "");
            format(beforeTextChanged); // 添加^，并返回，显示到editText控件
            return;
        } else {
            // Otherwise the character before the caret goes: '123' with caret 3 becomes '12^'; at
            // caret 0 nothing changes. Deleting the last character leaves '^', which format turns
            // into an empty field.
            if (selectionStart > 0) {
                --selectionStart;
                beforeTextChanged = beforeTextChanged.substring(0, selectionStart) + cursor
                        + beforeTextChanged.substring(selectionEnd);
                beforeTextChanged = beforeTextChanged.replace(" ", "");
                format(beforeTextChanged);
            }
            return;
        }
    }

    /**
     * 输入逻辑 检查输入合法性
     * @param str 输入的文本
     */
    public void inputString(String str) {
        // Rejects null, empty and any input longer than the whole limit before the field is read.
        if (str == null || "".equals(str) || str.length() > lengthLimit)
            return;// 从外部调用检查的数值合法性。
        String beforeTextChanged = this.getText().toString();
        // An empty field takes the input as is with the caret at its end; this path does not
        // remove spaces.
        if (beforeTextChanged == null || "".equals(beforeTextChanged)) {
            format(String.valueOf(str));
            return;
        }

        int selectionStart = this.getSelectionStart();
        int selectionEnd = this.getSelectionEnd();

        // Insertion needs the space-free field plus the input to fit the limit, or any selection,
        // which the input then replaces. Example: limit 6, '12345', caret at end, input '67': 5 +
        // 2 = 7 > 6, so nothing changes.
        if (beforeTextChanged.replace(" ", "").length() + str.length() <= lengthLimit || selectionEnd != selectionStart) {
            beforeTextChanged = beforeTextChanged.substring(0, selectionStart) + str + cursor
                    + beforeTextChanged.substring(selectionEnd);
            format(beforeTextChanged.replace(" ", ""));
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true keeps the default paste from inserting unfiltered text; a failure is
        // logged and the paste is dropped.
        if (id == android.R.id.paste) {
            try {
                pasteFilter();
            } catch (Exception e) {
                Log.e(tag, e.toString() + " " + tag + ".paste error!", e);
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the touch first, keeping caret placement, and the keyboard is
        // then hidden again.
        boolean handled = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        return handled;
    }

    public void setLengthLimit(int lengthLimit) {
        this.lengthLimit = lengthLimit;
    }
}
