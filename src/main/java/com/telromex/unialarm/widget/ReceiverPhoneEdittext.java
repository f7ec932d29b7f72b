/*
 * An EditText that copies its text into a PhoneRevice1189 object and limits it to 17 characters.
 * The single-argument constructor cuts overlong text at once inside its watcher. The attribute
 * constructor adds an inner watcher on the first text change, and that watcher posts the cut text
 * through mHandler. Both do nothing until setP has given them a target.
 */
package com.telromex.unialarm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telromex.unialarm.entry.bean.PhoneRevice1189;

public class ReceiverPhoneEdittext extends EditText {
    private PhoneRevice1189 receiverPhone;
    private boolean innerWatcherAdded;
    /**
     * Made with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view. It applies a string posted by the inner watcher, then puts the cursor
     * at its end.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String)msg.obj;
            setText(str);
            setSelection(str.length());
        }
    };

    /**
     * Until this is called, both watchers return early, so the text is neither copied out nor cut
     * to 17 characters.
     */
    public void setP( PhoneRevice1189 phoneRevice1189 ) {
        this.receiverPhone = phoneRevice1189;
    }

    public ReceiverPhoneEdittext(Context context ) {
        super(context);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if( receiverPhone == null ) return;
                // setText calls this method again with 17 characters. That call takes the else
                // branch and stores the same value, so the repeat ends after one level.
                if( s.toString().length() > 17 ) {
                    receiverPhone.setNumber( s.toString().substring(0,17) );
                    setText(receiverPhone.getNumber());
                    // Uses the length of the truncated text.
                    setSelection(receiverPhone.getNumber().length());
                } else {
                    receiverPhone.setNumber(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public ReceiverPhoneEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag means the inner watcher is added only once, on the first text change.
                // It handles changes from when it is registered onward.
                if( innerWatcherAdded ) return;
                innerWatcherAdded = true;
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if( receiverPhone == null ) return;
                        Message msg = mHandler.obtainMessage();
                        String str;
                        if( getText().length() > 17 ) {
                            str =  getText().toString().substring(0,17);
                            receiverPhone.setNumber( getText().toString().substring(0,17) );
                        } else {
                            str = getText().toString();
                            receiverPhone.setNumber( getText().toString() );
                        }
                        // Only overlong text is set again, and through the handler, so setText
                        // runs after this callback returns rather than inside it. The change that
                        // setText causes gives equal strings and posts nothing.
                        if( !str.equals(getText().toString()) ) {
                            msg.obj = str;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
