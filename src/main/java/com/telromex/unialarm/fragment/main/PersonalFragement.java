/*
 * Personal tab of the main screen: it shows the signed-in user's name and avatar, opens the
 * account, picture, about, feedback and settings screens, and shows whether a newer app version
 * exists. Requests go through the base class's getNetDate with a request code (0 user info, 1
 * logout, 4 silent update check), and netSuccess branches on that code passed back as what. User
 * data from the server is written to UserDateDbUtils, keeping the locally chosen imagePath. The
 * download section sends a worker thread's progress to the handler, which updates the popup and
 * the notification and launches the installer when the download completes.
 */
package com.telromex.unialarm.fragment.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.AboutActivity;
import com.telromex.unialarm.activity.FeedBackActivity;
import com.telromex.unialarm.activity.ModifyUserInfoActivity;
import com.telromex.unialarm.activity.PicsActivity;
import com.telromex.unialarm.activity.SystemSettingActivity;
import com.telromex.unialarm.activity.UpdatePassWordActivity;
import com.telromex.unialarm.activity.device.MyShareDeviceActivity;
import com.telromex.unialarm.db.UserDateDbUtils;
import com.telromex.unialarm.downLoader.network.DownloadProgressListener;
import com.telromex.unialarm.downLoader.network.FileDownloader;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.ModifyUserInfo;
import com.telromex.unialarm.entry.bean.UpdateInfo;
import com.telromex.unialarm.entry.bean.UserDateBean;
import com.telromex.unialarm.entry.post.Update;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.update.UpdateHelper;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.io.File;

public class PersonalFragement extends BaseFragment {

	private View btnUpdatePw ;
	private View btnPics ;
	private View btnAbout ;
	private View btnUpdate ;
	private ImageView ivRemind ;
	private View btnFeedBack ;
	private View btnSetting ;
	private View btnUserInfo ;
	private TextView tvUser ;
	private TextView tvUpdateMessage ;
	private Dialog mDialog ;
	private View btn_my_share;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_personal, null);
		btnUpdate = rootView.findViewById(R.id.btn_check_udpate);
		btnUpdate.setOnClickListener(onClickListener);
		// The progress popup, its bar and its percent label are built once here and reused by the
		// handler; dismissing the popup restores window opacity through onDismissListener.
		popDownProgress = PopWindowInstance.createUpdateProgressDialog(baseActivity);
		popDownProgress.setOnDismissListener(onDismissListener);
		progressBar = (ProgressBar) popDownProgress.getContentView()
				.findViewById(R.id.pb);
		tvProgress = (TextView) popDownProgress.getContentView().findViewById(
				R.id.tv_progress);
		btnAbout = rootView.findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(onClickListener);
		btnFeedBack = rootView.findViewById(R.id.btn_feed_back);
		btnFeedBack.setOnClickListener(onClickListener);
		btnSetting = rootView.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);
		btnUserInfo = rootView.findViewById(R.id.btn_user_info);
		btnUserInfo.setOnClickListener(onClickListener);
		tvUser = (TextView) rootView.findViewById(R.id.tv_user_name);
		tvUpdateMessage = (TextView) rootView.findViewById(R.id.tv_update_message);
		ivRemind = (ImageView) rootView.findViewById(R.id.iv_remind);
		// Request code 4 makes netSuccess only update the version label and the red dot, with no
		// toast; it runs once each time the view is created.
		getUpdate(4);
		ivHead = (ImageView) rootView.findViewById(R.id.iv);
		return rootView;
	}

	@Override
	public void iniTitle() {
		super.iniTitle();
		btnBack.setVisibility(View.GONE);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvTitle.setText(getMyText(R.string.personal));
		btnUpdatePw = rootView.findViewById(R.id.btn_update_pass_word);
		btnUpdatePw.setOnClickListener(onClickListener);
		btn_my_share = rootView.findViewById(R.id.btn_my_share);
		btn_my_share.setOnClickListener(onClickListener);
		btnPics = rootView.findViewById(R.id.btn_pic);
		btnPics.setOnClickListener(onClickListener);
		// Confirming calls loginOut, whose reply with code 1 clears login data; cancelling only
		// dismisses the dialog.
		mDialog = PopWindowInstance.getAlertDialog(baseActivity, (String)getMyText(R.string.shi_fou_zhu_xiao_deng_lu),
				(String)getMyText(R.string.ti_shi),  new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int flag) {
                    	mDialog.dismiss();
                    }
                    @Override
                    public void positive(int flag) {
                    	loginOut();
                    }
                }, 0);
		// Fills the name from the local cache before the server replies; a cached user with a
		// nickname leaves the label unchanged here, otherwise phone number and then email are
		// used.
		ModifyUserInfo user = UserDateDbUtils.getUserDateBean(baseActivity);
		if(user == null)
		return ;
		if(!TextUtils.isEmpty(user.getNickName()))
			return ;
		if(!TextUtils.isEmpty(user.getPhoneNO())) {
			tvUser.setText(user.getPhoneNO());
			return ;
		}
		if(!TextUtils.isEmpty(user.getEmail())) {
			tvUser.setText(user.getEmail());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the cached user on every resume so a newly picked avatar shows; imagePath keeps
		// its previous value when no user is cached.
		bean = UserDateDbUtils.getUserDateBean(baseActivity);
		if(bean!=null)
		imagePath = bean.getImagePath();
		if(!TextUtils.isEmpty(imagePath))
	        ivHead.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		else {
			ivHead.setImageResource(R.drawable.setting_phone);
		}
		// Refreshes user info from the server every time the tab resumes, as request code 0.
		getNetData();
	}

	@Override
	public void getNetData() {
		super.getNetData();
		JSONstr j = new JSONstr() ;
		j.setMethod("getUserInfo");
		getNetDate(ConstantUrl.HOST_NAME + "users?", j, POST, 0, baseActivity);
	}
	
	/**
	 * The type argument becomes the request code returned as what in netSuccess; the Update params
	 * object is sent with nothing set on it here.
	 */
	public void getUpdate(int type){
		super.getNetData();
		JSONstr j = new JSONstr() ;
		j.setMethod("checkUpdate");
		Update u = new Update() ;
		j.setParams(u);
		getNetDate(ConstantUrl.HOST_NAME + "business?", j, POST, type, baseActivity);
	}	

	/**
	 * Code 1 tells netSuccess to clear stored login data, switch MainActivity to fragment 0 and
	 * stop push; the result toast is shown only for this code.
	 */
	public void loginOut(){
		JSONstr j = new JSONstr() ;
		j.setMethod("logout");
		getNetDate(ConstantUrl.HOST_NAME + "users?", j, POST, 1, baseActivity);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnUpdatePw) {
                startActivity(UpdatePassWordActivity.class, null);
            } else if(v == btn_my_share){
				startActivity(MyShareDeviceActivity.class, null);
			}else if(v == btnPics){
				Intent i = new Intent(baseActivity, PicsActivity.class);
				startActivity(i);
			}else if(v == btnAbout){
				Intent i = new Intent(baseActivity, AboutActivity.class);
				startActivity(i);
			}else if(v == btnUpdate){

                // The update button starts no download itself; it broadcasts the start_dwon_apk
                // action for any receiver registered for it.
                Intent intent = new Intent();
                intent.setAction("start_dwon_apk");
                baseActivity.sendBroadcast(intent);
			}else if(v == btnFeedBack){
				Intent i = new Intent(baseActivity, FeedBackActivity.class);
				startActivity(i);
			}else if(v == btnSetting){
				Intent i = new Intent(baseActivity, SystemSettingActivity.class);
				startActivity(i);
			}else if(v == btnUserInfo){
				Intent i = new Intent(baseActivity, ModifyUserInfoActivity.class);
				startActivity(i);
			}
		}
	};

	@Override
	public void netSuccess(String result, int what) {
		super.netSuccess(result, what);
		// The response carries a Result inside its result field; only code 0 counts as success,
		// and other codes only produce the toast text.
		Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class) ;
		String resultStr = (String) MyCodeUitls.getToastStr(baseActivity, r.getCode());
		if(Integer.valueOf(r.getCode()) == 0){
			if(what == 0){
				// The same data is parsed twice, as UserDateBean for display and as ModifyUserInfo
				// for the local store, and imagePath is copied in so the stored record keeps the
				// local avatar path.
				UserDateBean u = JSON.parseObject(r.getData(), UserDateBean.class) ;
				bean = JSON.parseObject(r.getData(), ModifyUserInfo.class) ;
				if(bean!=null) {
					bean.setImagePath(imagePath);
					UserDateDbUtils.update(baseActivity, bean);
				}
				if(u == null)
					return ;
				// Display priority is nickname, then phone number, then email.
				if(!TextUtils.isEmpty(u.getNickName())) {
					tvUser.setText(u.getNickName());
					return ;
				}
				if(!TextUtils.isEmpty(u.getPhoneNO())) {
					tvUser.setText(u.getPhoneNO());
					return ;
				}
				if(!TextUtils.isEmpty(u.getEmail())) {
					tvUser.setText(u.getEmail());
					return ;
				}
			}else if(what == 1){
				SharePreferenceData.cleanLoginDate(baseActivity);
				((MainActivity)baseActivity).changFrag(0);
				KlxSmartApplication.app.stopBaiiduPush();
			}else if(what == 3){
                // V and v are stripped from both versions before comparing, e.g. server V1.2.0 and
                // app v1.1.9 become 1.2.0 and 1.1.9; a result below zero means the app is older,
                // and the up-to-date toast appears only when it is not.
                UpdateInfo update = JSON.parseObject(r.getData(), UpdateInfo.class);
                update.setVersion(update.getVersion().replace("V", "").replace("v", ""));
                if(!(UpdateHelper.compareVersion(getAppVersionName(baseActivity).replace("V", "").replace("v", ""), update.getVersion()) < 0)){
                    Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                }
            }else if(what == 4){
                UpdateInfo update = JSON.parseObject(r.getData(), UpdateInfo.class);
                // Enable must be 1 for the new-version message and red dot; any other value
                // reports the app as current whatever the versions are.
                if(update.getEnable() == 1){
                    update.setVersion(update.getVersion().replace("V", "").replace("v", ""));
                    if(UpdateHelper.compareVersion(getAppVersionName(baseActivity).replace("V", "").replace("v", ""), update.getVersion()) < 0){
                        tvUpdateMessage.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                        ivRemind.setVisibility(View.VISIBLE);
                    }else {
                        tvUpdateMessage.setText(getMyText(R.string.yi_shi_zui_xin_ban_ben));
                        ivRemind.setVisibility(View.GONE);
                    }
                }else {
                    tvUpdateMessage.setText(getMyText(R.string.yi_shi_zui_xin_ban_ben));
                    ivRemind.setVisibility(View.GONE);
                }

            }
		}
        // Runs whether or not the code was 0, so a failed logout also shows its message.
        if(what == 1)
        Toast(resultStr);
	}
	
    
    private PopupWindow popUpdate ;
    private PopupWindow popDownProgress ;
    /**
     * Restores window alpha to 1 when the progress popup is dismissed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	};
	private TextView tvTitle;
	/**
	 * Returns the installed versionName, or an empty string when it is null, empty or the package
	 * lookup throws.
	 */
	public static String getAppVersionName(Context context) {  
        String versionName = "";  
        try {  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {  
                return "";  
            }  
        } catch (Exception e) {  
            
        }  
        return versionName;  
    }
	
	private ImageView ivHead ;
	private ProgressBar progressBar ;
	private TextView tvProgress ;
	
	/**
	 * Downloads on a new thread; each progress event is posted to handler as what 1 with the size
	 * under the key size, and any exception posts what -1.
	 */
	private void download(final String path, final File savedir) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loader = new FileDownloader(baseActivity, path,
						savedir, 3);
				progressBar.setMax(loader.getFileSize());
				try {
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}


	private FileDownloader loader;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressBar.setProgress(msg.getData().getInt("size"));
				float num = (float) progressBar.getProgress()
						/ (float) progressBar.getMax();
				int result = (int) (num * 100);
				tvProgress.setText(result + "%");
				progressNofication(result);
				if (progressBar.getProgress() == progressBar.getMax()) {
					Toast.makeText(baseActivity,
							R.string.success, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					intent.setDataAndType(Uri.fromFile(new File(loader.getFileFile())), "application/vnd.android.package-archive");
					startActivity(intent);  
					popDownProgress.dismiss();
				}
			}
		}
	};
	private String imagePath;
	private ModifyUserInfo bean;
	private NotificationManager downloadNM;
	private Notification nf;
	private RemoteViews mView;
	/**
	 * The notification and its RemoteViews are created on first use and then reused; notification
	 * id 0 is updated with the percent, and at 100 it is cancelled instead.
	 */
	private void progressNofication(int result) {
    	if(nf == null){
    		downloadNM = (NotificationManager) baseActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    		nf = new Notification(R.mipmap.log_n,
    				getMyText(R.string.zheng_zai_xia_zai).toString(), System.currentTimeMillis());
    		mView = new RemoteViews(baseActivity.getPackageName(), R.layout.notitfication_progress_layout);
    	}
    	if(result == 100){
    		downloadNM.cancel(0);
    		return ;
    	}
    	mView.setProgressBar(R.id.seek_bar, 100, result, false);
    	nf.contentView = mView;
    	downloadNM.notify(0, nf);
    }

	@Override
	public void netFail(String error, int what) {
		super.netFail(error, what);
	}
}
