/*
 * Keeps an integer entry clamped between a min and a max read from attributes. Each correction
 * rewrites the text, which fires the watcher again, so every branch returns and the nested call
 * re-validates. Only text that passes every check reaches the OnTextChanged listener.
 */
package com.telromex.unialarm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telromex.unialarm.R;

public class MyEditText extends EditText {

    /**
     * Read from the styleable's first two attributes, both defaulting to 0, so with neither set
     * any nonzero entry is forced back to 0.
     */
    private int max;
    private int min;
    private OnTextChanged onTextChanged;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.myEditext);
        max = arr.getInteger(0, 0);
        min = arr.getInteger(1, 0);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field puts min back, e.g. min 1 turns an empty field into "1" with
                // the cursor after it.
                if (TextUtils.isEmpty(s)) {
                    setText(String.valueOf(min));
                    setSelection(String.valueOf(min).length());
                    return;
                } else if (getText().toString().length() > 1 && getText().toString().substring(0, 1).equals("0")) {
                    setText(getText().toString().substring(1));
                    setSelection(getText().length());
                    return;
                }
                // The trimmed text must parse as an int, otherwise Integer.valueOf throws
                // NumberFormatException.
                int mCount = Integer.valueOf(getText().toString().trim());
                // E.g. max 99 and entry 150 rewrites the field to "99".
                if (mCount > max) {
                    setText(String.valueOf(max));
                    setSelection(String.valueOf(max).length());
                    return;
                }
                if (mCount < min) {
                    setText(String.valueOf(min));
                    setSelection(String.valueOf(min).length());
                    return;
                }

                if (onTextChanged != null) {
                    onTextChanged.onTextChanged(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public interface OnTextChanged {
        void onTextChanged(String s);
    }
}
