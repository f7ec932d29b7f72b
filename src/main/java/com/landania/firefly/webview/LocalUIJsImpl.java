/*
 * Connects web page JavaScript to native UI on the hosting WebviewActivity: image picking, the
 * local title bar, prompt and input dialogs, alert info and a vertical menu. The WebView calls the
 * @JavascriptInterface methods off the UI thread, so each method that touches views posts its work
 * through runOnUiThread. Results go back to the page by loading "javascript:" URLs into
 * mAct.mWebview. The only state kept is the open vertical menu, held in mVerticalMenuView and
 * cleared by destroy or an item click.
 */
package com.landania.firefly.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.view.VerticalMenuView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUIJsImpl {

	WebviewActivity mAct = null;
	/**
	 * Set when showVerticalMenu opens a menu and reset to null by destroy or by an item click;
	 * while it is non-null, further showVerticalMenu calls are ignored.
	 */
	VerticalMenuView mVerticalMenuView;
	
	public LocalUIJsImpl(WebviewActivity act) {
		mAct = act;
	}
	
	/**菜单正在显示时关闭菜单并返回false，否则返回true*/
	final boolean destroyMenuIfShown() {
		if (mVerticalMenuView != null) {
			destroy();
			return false;
		}
		return true;
	}

	/**关闭并释放竖排菜单*/
	final void destroy() {
		if (mVerticalMenuView != null) {
			mVerticalMenuView.dismiss();
			mVerticalMenuView = null;
		}
	}
	

    /**
     * 选择图片
     * @param params
     */
    @JavascriptInterface
    public void selectPic(String params) {
    	// params is a JSON object whose "type" is "photo" or "camera"; any other or missing type
    	// does nothing, and malformed JSON is only printed.
    	try {
			JSONObject json = new JSONObject(params);
			String type = json.optString("type");
			if ("photo".equals(type)) {
				// Only the gallery path registers a result listener with the activity; request
				// code 1 marks a gallery pick and 0 a camera capture.
				PhotoResultListener photoResultListener = new PhotoResultListener(this);
				mAct.setActivityResultListener(photoResultListener);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
                intent.setType("image/*"); 
				mAct.startActivityForResult(intent, 1);
			} else if ("camera".equals(type)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File out = new File(Environment.getExternalStorageDirectory(), "Pictures");
				if (!out.exists()) {
					// mkdir creates just this one directory level, which is all the fixed path
					// below needs.
					out.mkdir();
				}
				// The camera writes to the fixed file Pictures/1.jpg, so each capture replaces the
				// previous one; the same relative path goes along as the pictureName extra.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Pictures/1.jpg")));
				intent.putExtra("pictureName", "/Pictures/1.jpg");
				mAct.startActivityForResult(intent, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    } 
    
    
    /**
     * 显示本地标题
     */
    @JavascriptInterface
    public void showLocalTitle() {
    	if (mAct != null) {
    		// Views may only be changed on the UI thread, so the title change is posted there.
    		mAct.runOnUiThread(new LocalShowTitleRunnable(this));
    	}
    }
    
    /**
     * 隐藏本地标题
     */
    @JavascriptInterface
    public void hideLocalTitle() {
    	if (mAct != null) {
    		mAct.runOnUiThread(new LocalHideTitleRunnable(this));
    	}
    }
    
    /**
     * 设置本地标题
     */
    @JavascriptInterface
    public void setTitle(final String title) {
    	  CMBCLog.d("LocalUIJsImpl", "setTitle is " + title);
    	  // Without a title bar the call only logs the title.
    	  if (mAct != null && mAct.mTitleBar != null) {
    		  mAct.runOnUiThread(new LocalSetTitleRunnable(this, title));
    	  } 
    }
   
    /**
     * 显示弹出框
     * @param title
     * @param message
     * @param action
     */
    @JavascriptInterface
    public void showPrompt(final String title, final String message, String action) {
   	    final ResourceManager resManager = ResourceManager.getInstance(mAct);
    	final String confirmAction = action;
    	if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new AlertDialog.Builder(mAct).create();
                    // The dialog is shown before its content is replaced, because showing it
                    // installs the default AlertDialog layout, which would otherwise overwrite the
                    // custom one.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(resManager.getLayoutId("fw_dialog_prompt"));
                    TextView tvTitle = (TextView) window.findViewById(resManager.getId("tv_title"));
                    TextView tvDesc = (TextView) window.findViewById(resManager.getId("tv_menu_desc"));
                    tvTitle.setText(title);
                    tvDesc.setText(message);
                    window.findViewById(resManager.getId("btn_confirm")).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                       	    dialog.dismiss();
            	            // confirmAction runs as raw script, so "done()" loads
            	            // "javascript:done()"; an empty or null action just closes the dialog.
            	            if (!TextUtils.isEmpty(confirmAction)) {
                			    mAct.mWebview.loadUrl("javascript:" + confirmAction);
                    	    }
                        }
                    });
                }
            });
      }
	}
    
    /**
     * 显示输入框
     * @param hint
     * @param confirm
     * @param cancel
     */
    @JavascriptInterface
    public void showInputDialog(final String hint, String confirm, String cancel) {
        final ResourceManager resManager = ResourceManager.getInstance(mAct);
        final String confirmAction = confirm;
        final String cancelAction = cancel;
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new AlertDialog.Builder(mAct).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    // AlertDialog blocks the soft keyboard when its own content has no editable
                    // view, and clearing this flag lets the keyboard open for the EditText.
                    window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setContentView(resManager.getLayoutId("fw_dialog_js_input"));
                    final EditText text = (EditText) window.findViewById(resManager.getId("et_input"));
                    text.requestFocus();
                    text.setHint(hint);
                    window.findViewById(resManager.getId("btn_confirm")).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(confirmAction)) {
            			        // confirm names a function that receives the typed text as a
            			        // JSON-quoted string literal: confirm "onInput" with the text a"b
            			        // gives javascript:onInput("a\"b").
            			        mAct.mWebview.loadUrl("javascript:" + confirmAction + "(" + JSONObject.quote(text.getEditableText().toString()) + ")");
                            }
                            dialog.dismiss();
                        }
                    });
                    window.findViewById(resManager.getId("btn_cancel")).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(cancelAction)) {
            			        // The cancel callback also receives the current text, quoted the
            			        // same way.
            			        mAct.mWebview.loadUrl("javascript:" + cancelAction + "(" + JSONObject.quote(text.getEditableText().toString()) + ")");
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
      }
    }
    
    
    /**
     * 设置弹出信息
     * @param params
     */
    @JavascriptInterface
	public void setAlertInfo(String params) {
        // Parsing and display of params are left to ShowDialogRunnable on the UI thread.
        mAct.runOnUiThread(new ShowDialogRunnable(this, params));
	}
    
    
    /**
     * 显示竖排菜单
     * @param params
     */
    @JavascriptInterface
    public void showVerticalMenu(final String params) {
    	// The three lists are filled on the UI thread and stay index-aligned, so entry i of each
    	// belongs to the same menu item.
    	final ArrayList<String> menuItems = new ArrayList<String>();
		final ArrayList<String> menuActions = new ArrayList<String>();
		final ArrayList<String> menuParams = new ArrayList<String>();
		mAct.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				// A call made while a menu is already open is ignored entirely.
				if (mVerticalMenuView == null) {
		    	  try{
				    	JSONArray jsonArray = new JSONArray(params);
						for(int i = 0; i < jsonArray.length(); i++) {
							   JSONObject json = jsonArray.getJSONObject(i);
							   final String item = json.optString("menu_name");
							   final String action = json.optString("action");
							   final String param = json.optString("params");
							   // Entries without a name or an action are skipped before anything
							   // is added, which keeps the lists aligned, and a missing "params"
							   // becomes an empty string via optString. Example:
							   // [{menu_name:A,action:f},{menu_name:"",action:g},{menu_name:B,action:h,params:x}]
							   // gives the items [A,B], and tapping position 1 runs h("x").
							   if (TextUtils.isEmpty(item) || TextUtils.isEmpty(action)) {
								   continue;
							   }
							   menuItems.add(item);
							   menuActions.add(action);
							   menuParams.add(param);
						}
		     	  } catch (JSONException e) {
				   	// On malformed JSON the error is logged, and the menu is still shown with the
				   	// entries parsed before the failure, which may be none.
				   	CMBCLog.e("LocalUIJsImpl", e.getMessage(), e);
			 	  }
					    mVerticalMenuView = new VerticalMenuView(mAct, menuItems);
					    mVerticalMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						    @Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							    if (menuActions != null 
							    		&& menuActions.size() > position) {
							    	String action = menuActions.get(position);
							    	String param = menuParams.get(position);
		                    	    mAct.mWebview.loadUrl("javascript:" + action + "(" + JSONObject.quote(param) + ")");
		                        	mVerticalMenuView.dismiss();
		                        	// Clearing the field lets the next showVerticalMenu call open
		                        	// a new menu.
		                        	mVerticalMenuView = null;
							    }
						}
				    });
					  mVerticalMenuView.show();
				}
		    }
		});
    }
    
}
